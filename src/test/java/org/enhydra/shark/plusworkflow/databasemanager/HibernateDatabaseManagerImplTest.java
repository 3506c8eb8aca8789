/*
 * Runs the manager against separately named in-memory H2 databases, so no test sees another's
 * tables. The tests cover a query inside a created transaction, session-factory building on a
 * caller's data source, counter allocation, and the mapping of failures to the engine's exception
 * types.
 */
package org.enhydra.shark.plusworkflow.databasemanager;

import static org.enhydra.shark.plusworkflow.databasemanager.HibernateDatabaseManagerExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zaxxer.hikari.HikariDataSource;

import java.math.BigDecimal;

import org.enhydra.shark.api.RootException;
import org.enhydra.shark.plusworkflow.databasemanager.oid.CounterAllocatorException;
import org.enhydra.shark.plusworkflow.databasemanager.oid.ObjectIdAllocatorException;
import org.hibernate.SessionFactory;
import org.junit.jupiter.api.Test;

class HibernateDatabaseManagerImplTest {

    @Test
    void runsQueryInCreatedTransaction() throws Exception {
        HibernateDatabaseManager manager = configure("jdbc:h2:mem:query", "sa", "");
        SessionFactory sessionFactory = manager.buildSessionFactory(new HibernateConfigBundle(CONFIG, CONFIG, CONFIG, CONFIG));
        HibernateTransaction transaction = manager.createHibernateTransaction(sessionFactory);
        // H2 answers 1 + 1 as the integer 2, so this query needs no counters table.
        assertEquals(2, transaction.getSession().createNativeQuery("SELECT 1 + 1").getSingleResult());
        transaction.getTransaction().commit();
    }

    @Test
    void givenDataSourceTakesH2Path() throws Exception {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setJdbcUrl("jdbc:h2:mem:given");
        // With a one-connection pool, the build and the query below each get a connection only if
        // the earlier ones were given back.
        dataSource.setMaximumPoolSize(1);
        createCounters(dataSource);
        // Only the fourth path is a real file, so the build succeeds only if the H2 product name
        // selects it.
        SessionFactory sessionFactory = new HibernateDatabaseManagerImpl().buildSessionFactory(new HibernateConfigBundle("none", "none", "none", CONFIG), dataSource);
        // The counters script yields three rows, matching the three counter names the manager
        // allocates.
        assertEquals(3, sessionFactory.openSession().createNativeQuery("SELECT * FROM counters").list().size());
    }

    @Test
    void countersRiseByOneEachAndIndependently() throws Exception {
        HibernateDatabaseManager manager = configure("jdbc:h2:mem:counters", "sa", "");
        createCounters(manager.getHikariDataSource());
        assertEquals(BigDecimal.ONE, manager.allocateObjectId());
        assertEquals(BigDecimal.valueOf(2), manager.allocateObjectId());
        // Still 1 after two object ids, so each counter row advances on its own.
        assertEquals(BigDecimal.ONE, manager.allocateNextXpdlDataCnt());
        assertEquals(BigDecimal.ONE, manager.allocateNextXpdlHistoryDataCnt());
    }

    @Test
    void failuresSurfaceAsRootExceptions() throws Exception {
        HibernateDatabaseManager manager = configure("jdbc:h2:mem:empty", "sa", "");
        // No counters script ran here, so the missing table makes the SQL fail, and each
        // allocation throws its own exception type.
        assertThrows(ObjectIdAllocatorException.class, manager::allocateObjectId);
        assertThrows(CounterAllocatorException.class, manager::allocateNextXpdlDataCnt);
        // The pool starts inside configure, so an unknown JDBC URL fails there.
        assertThrows(RootException.class, () -> configure("jdbc:nodriver:x", "sa", ""));
    }
}
