/*
 * Converters of the repository models' column types: a StartEndDate is stored in one text column
 * as "start|end" (ISO date-times, empty for null), and a java.sql.Timestamp, which the H2 driver
 * cannot bind, as a LocalDateTime.
 */
package com.fs.ps.app.domain.converter;

import com.fs.ps.app.common.util.StartEndDate;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.DialectResolver;
import org.springframework.r2dbc.core.DatabaseClient;

/**
 * Supplies the R2dbcCustomConversions bean, which the R2DBC mapping applies whenever any
 * repository model is read or written.
 */
@Configuration
public class RepositoryConverters {

  @Bean
  public R2dbcCustomConversions r2dbcCustomConversions(DatabaseClient databaseClient) {
    // The dialect is resolved from the connection factory in use, so the store's own simple types
    // stay registered alongside these three converters.
    return R2dbcCustomConversions.of(DialectResolver.getDialect(databaseClient.getConnectionFactory()),
        List.of(new StartEndDateWritingConverter(), new StartEndDateReadingConverter(),
            new TimestampWritingConverter()));
  }

  @WritingConverter
  static class StartEndDateWritingConverter implements Converter<StartEndDate, String> {

    @Override
    public String convert(StartEndDate startEndDate) {
      // A null date becomes an empty side. For example, start 2030-01-01T08:00 with no end is
      // stored as "2030-01-01T08:00|".
      return Objects.toString(startEndDate.getStartDate(), "") + "|" + Objects.toString(startEndDate.getEndDate(), "");
    }
  }

  @ReadingConverter
  static class StartEndDateReadingConverter implements Converter<String, StartEndDate> {

    @Override
    public StartEndDate convert(String value) {
      // The -1 limit keeps trailing empty strings, so "2030-01-01T08:00|" still splits into two
      // elements and dates[1] exists.
      var dates = value.split("\\|", -1);
      return StartEndDate.builder().startDate(toLocalDateTime(dates[0])).endDate(toLocalDateTime(dates[1])).build();
    }

    private static LocalDateTime toLocalDateTime(String value) {
      // An empty side reads back as null, which inverts what the writing converter does.
      return value.isEmpty() ? null : LocalDateTime.parse(value);
    }
  }

  @WritingConverter
  static class TimestampWritingConverter implements Converter<Timestamp, LocalDateTime> {

    @Override
    public LocalDateTime convert(Timestamp timestamp) {
      // Keeps the timestamp's local date and time fields, as Timestamp.toLocalDateTime gives them.
      return timestamp.toLocalDateTime();
    }
  }
}
