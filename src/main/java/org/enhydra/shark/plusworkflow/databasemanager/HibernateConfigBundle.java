/*
 * Holds the four Hibernate configuration file paths (Postgres, MSSQL, Oracle, H2) passed to
 * HibernateDatabaseManager.buildSessionFactory.
 */
package org.enhydra.shark.plusworkflow.databasemanager;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
public class HibernateConfigBundle {
    @NonNull private String postgresConfigPath;
    @NonNull private String mssqlConfigPath;
    @NonNull private String oracleConfigPath;
    @NonNull private String h2ConfigPath;
}
