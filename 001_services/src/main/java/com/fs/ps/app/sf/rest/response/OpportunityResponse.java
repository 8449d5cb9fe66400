/*
 * Holds a nested Opportunity type; neither class declares any members.
 */
package com.fs.ps.app.sf.rest.response;

public class OpportunityResponse {

  public static class Opportunity {
  }
}
