/*
 * Holds a start and end LocalDateTime pair, built through Lombok's builder and read back through
 * its two getters.
 */
package com.fs.ps.app.common.util;

import java.time.LocalDateTime;

import lombok.Builder;

public class StartEndDate {
    public LocalDateTime getStartDate() {
        return startDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    LocalDateTime startDate;
    LocalDateTime endDate;

    /**
     * Lombok generates a static builder() that calls this package-private constructor, so code
     * outside the package creates instances through that builder.
     */
    @Builder
    StartEndDate(LocalDateTime startDate, LocalDateTime endDate){
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
