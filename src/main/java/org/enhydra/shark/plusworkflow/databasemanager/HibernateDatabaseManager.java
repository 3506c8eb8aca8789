/*
 * Declares a Hibernate-backed database layer. It is set up from CallbackUtilities and exposes a
 * Hikari pool. It builds SessionFactory instances from a HibernateConfigBundle, with or without a
 * caller-supplied DataSource, and opens transactions on them. It also allocates object ids and two
 * XPDL data counters as BigDecimal values, failing with the allocator exceptions from the oid
 * package.
 */
package org.enhydra.shark.plusworkflow.databasemanager;

import com.zaxxer.hikari.HikariDataSource;

import java.math.BigDecimal;

import javax.sql.DataSource;

import org.enhydra.shark.api.RootException;
import org.enhydra.shark.api.TransactionException;
import org.enhydra.shark.api.internal.working.CallbackUtilities;
import org.enhydra.shark.plusworkflow.databasemanager.oid.CounterAllocatorException;
import org.enhydra.shark.plusworkflow.databasemanager.oid.ObjectIdAllocatorException;
import org.hibernate.SessionFactory;

public interface HibernateDatabaseManager {

    public void configure(CallbackUtilities callbackUtilities) throws RootException;

    HikariDataSource getHikariDataSource();

    SessionFactory buildSessionFactory(HibernateConfigBundle hibernateConfigBundle) throws RootException;

    SessionFactory buildSessionFactory(HibernateConfigBundle hibernateConfigBundle, DataSource dataSource) throws RootException;

    /**
     * The result pairs the opened Session with its Transaction, so callers can commit or roll back
     * and then close the same session.
     */
    public HibernateTransaction createHibernateTransaction(SessionFactory sessionFactory) throws TransactionException;

    public BigDecimal allocateObjectId() throws ObjectIdAllocatorException;

    public BigDecimal allocateNextXpdlDataCnt() throws CounterAllocatorException;

    public BigDecimal allocateNextXpdlHistoryDataCnt() throws CounterAllocatorException;
}
