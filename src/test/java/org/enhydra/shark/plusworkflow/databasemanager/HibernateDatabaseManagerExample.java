/*
 * Runs the manager end to end as the engine would. It configures the pool from a JDBC URL, user
 * and password, then creates the counters table on that pool. It then builds a session factory,
 * counts the counter rows inside a transaction held by a thread-local context, and prints four
 * allocated counter values. Any argument count other than three falls back to in-memory H2.
 */
package org.enhydra.shark.plusworkflow.databasemanager;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.enhydra.shark.api.RootException;
import org.enhydra.shark.plusworkflow.util.ThreadLocalContext;
import org.hibernate.SessionFactory;

/**
 * Plays the engine's part. Arguments: JDBC URL, user, password; none for in-memory H2.
 */
public class HibernateDatabaseManagerExample {

    /**
     * Every database product gets this same Hibernate file in the bundle.
     */
    static final String CONFIG = "hibernate.cfg.xml";

    public static void main(String[] args) throws Exception {
        HibernateDatabaseManager manager = args.length == 3 ? configure(args[0], args[1], args[2]) : configure("jdbc:h2:mem:example", "sa", "");
        // Must come before the allocations below, which update rows of this table.
        createCounters(manager.getHikariDataSource());
        SessionFactory sessionFactory = manager.buildSessionFactory(new HibernateConfigBundle(CONFIG, CONFIG, CONFIG, CONFIG));
        ThreadLocalContext<HibernateTransaction> transaction = new ThreadLocalContext<>("transaction", false);
        // The context is non-stackable, and the work reads the transaction back through current()
        // rather than through the lambda parameter.
        transaction.withNewContext(manager.createHibernateTransaction(sessionFactory)).execute((HibernateTransaction t) -> {
            System.out.println("counters: " + transaction.current().getSession().createNativeQuery("SELECT COUNT(*) FROM counters").getSingleResult());
            transaction.current().getTransaction().commit();
        });
        System.out.println("object ids " + manager.allocateObjectId() + " " + manager.allocateObjectId()
                + ", XPDL data " + manager.allocateNextXpdlDataCnt() + ", XPDL history data " + manager.allocateNextXpdlHistoryDataCnt());
    }

    static HibernateDatabaseManager configure(String url, String user, String password) throws RootException {
        HibernateDatabaseManager manager = new HibernateDatabaseManagerImpl();
        String prefix = "HibernateDatabaseManager.";
        // The map's get method serves as the one-method CallbackUtilities and answers the three
        // property names; any other name gets null.
        manager.configure(Map.of(prefix + "JdbcUrl", url, prefix + "User", user, prefix + "Password", password)::get);
        return manager;
    }

    static void createCounters(DataSource dataSource) throws Exception {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            // The whole script goes to the database as one string, decoded with the platform's
            // default charset.
            statement.execute(new String(HibernateDatabaseManagerExample.class.getResourceAsStream("/counters.sql").readAllBytes()));
        }
    }
}
