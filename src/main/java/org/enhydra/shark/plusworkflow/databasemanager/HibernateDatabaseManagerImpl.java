/*
 * Opens a Hikari connection pool from three engine properties. It builds Hibernate session
 * factories on that pool or on a given data source, and hands out sessions with a transaction
 * already begun. It also advances named counters in a counters table. configure must run first,
 * because the one-argument buildSessionFactory and every allocation use the pool it stores. A
 * session factory picks its Hibernate config file by the product name the data source reports, and
 * all three allocations share one private helper that runs an update and a select in a single JDBC
 * transaction.
 */
package org.enhydra.shark.plusworkflow.databasemanager;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.BiFunction;

import javax.sql.DataSource;

import lombok.Getter;

import org.enhydra.shark.api.RootException;
import org.enhydra.shark.api.TransactionException;
import org.enhydra.shark.api.internal.working.CallbackUtilities;
import org.enhydra.shark.plusworkflow.databasemanager.oid.CounterAllocatorException;
import org.enhydra.shark.plusworkflow.databasemanager.oid.ObjectIdAllocatorException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

/**
 * Created by the engine and set going by configure. Ids and counters are rows of counters.sql.
 */
public class HibernateDatabaseManagerImpl implements HibernateDatabaseManager {

    /**
     * Null until configure runs; the Lombok getter lets callers use the same pool, for example to
     * create the counters table.
     */
    @Getter
    private HikariDataSource hikariDataSource;

    @Override
    public void configure(CallbackUtilities callbackUtilities) throws RootException {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(callbackUtilities.getProperty("HibernateDatabaseManager.JdbcUrl"));
        config.setUsername(callbackUtilities.getProperty("HibernateDatabaseManager.User"));
        config.setPassword(callbackUtilities.getProperty("HibernateDatabaseManager.Password"));
        try {
            // The HikariDataSource constructor starts the pool at once, so a bad URL or a missing
            // driver fails here, and that RuntimeException becomes a RootException; the test
            // expects this for jdbc:nodriver:x.
            hikariDataSource = new HikariDataSource(config);
        } catch (RuntimeException e) {
            throw new RootException("Cannot open the connection pool", e);
        }
    }

    @Override
    public SessionFactory buildSessionFactory(HibernateConfigBundle hibernateConfigBundle) throws RootException {
        // Before configure the field is null, so the overload's getConnection call throws
        // NullPointerException, which it turns into a RootException.
        return buildSessionFactory(hibernateConfigBundle, hikariDataSource);
    }

    @Override
    public SessionFactory buildSessionFactory(HibernateConfigBundle hibernateConfigBundle, DataSource dataSource) throws RootException {
        // The connection is given back before the build, which takes one of its own.
        String product;
        try (Connection connection = dataSource.getConnection()) {
            product = connection.getMetaData().getDatabaseProductName();
        } catch (SQLException | RuntimeException e) {
            throw new RootException("Cannot build the session factory", e);
        }
        // The name must match exactly; an H2 URL reports H2, so only the bundle's fourth path is
        // used and the other three are never loaded.
        String configPath = switch (product) {
            case "PostgreSQL" -> hibernateConfigBundle.getPostgresConfigPath();
            case "Microsoft SQL Server" -> hibernateConfigBundle.getMssqlConfigPath();
            case "Oracle" -> hibernateConfigBundle.getOracleConfigPath();
            case "H2" -> hibernateConfigBundle.getH2ConfigPath();
            default -> throw new RootException("Unsupported database: " + product);
        };
        try {
            Configuration configuration = new Configuration().configure(configPath);
            // Passing the DataSource object makes Hibernate take its connections from it instead
            // of opening its own from the config file.
            configuration.getProperties().put(AvailableSettings.DATASOURCE, dataSource);
            return configuration.buildSessionFactory();
        } catch (RuntimeException e) {
            throw new RootException("Cannot build the session factory", e);
        }
    }

    @Override
    public HibernateTransaction createHibernateTransaction(SessionFactory sessionFactory) throws TransactionException {
        try {
            // The session stays open with its transaction begun; the caller must commit or roll
            // back through the returned HibernateTransaction.
            Session session = sessionFactory.openSession();
            return new HibernateTransaction(session, session.beginTransaction());
        } catch (RuntimeException e) {
            throw new TransactionException("Cannot begin a transaction", e);
        }
    }

    @Override
    public BigDecimal allocateObjectId() throws ObjectIdAllocatorException {
        // The constructor reference keeps each caller's declared exception type, so a failure here
        // surfaces as ObjectIdAllocatorException.
        return allocate("objectid", ObjectIdAllocatorException::new);
    }

    @Override
    public BigDecimal allocateNextXpdlDataCnt() throws CounterAllocatorException {
        return allocate("xpdldata", CounterAllocatorException::new);
    }

    @Override
    public BigDecimal allocateNextXpdlHistoryDataCnt() throws CounterAllocatorException {
        return allocate("xpdlhistorydata", CounterAllocatorException::new);
    }

    /**
     * Advances the named counter and reads it back in one transaction: the update's row lock keeps
     * a value from being handed out twice, and the pool rolls back what is not committed.
     */
    private <E extends RootException> BigDecimal allocate(String name, BiFunction<String, Throwable, E> failure) throws E {
        try (Connection connection = hikariDataSource.getConnection();
                PreparedStatement update = connection.prepareStatement("UPDATE counters SET cnt = cnt + 1 WHERE name = ?");
                PreparedStatement select = connection.prepareStatement("SELECT cnt FROM counters WHERE name = ?")) {
            // Turning auto-commit off puts the update and the select in one transaction, so the
            // select reads this update's value while the row is still locked.
            connection.setAutoCommit(false);
            update.setString(1, name);
            select.setString(1, name);
            // Zero rows means there is no counter of that name, for example before counters.sql
            // has run; the catch below maps this SQLException to the caller's exception type.
            if (update.executeUpdate() != 1) {
                throw new SQLException("No counter named " + name);
            }
            ResultSet resultSet = select.executeQuery();
            resultSet.next();
            // The value read is the one after the increment: in the test, the first objectid
            // allocation returns 1 and the second returns 2.
            BigDecimal value = resultSet.getBigDecimal(1);
            connection.commit();
            return value;
        } catch (SQLException e) {
            throw failure.apply("Cannot allocate the counter " + name, e);
        }
    }
}
