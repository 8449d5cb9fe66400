/*
 * Lombok-generated data holder with a builder, carrying a list of opportunity records.
 */
package com.fs.ps.app.application.services.dto;

import com.fs.ps.app.sf.rest.response.OpportunityResponse;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SalesForceData {

  private List<OpportunityResponse.Opportunity> opportunityList;
}
