package org.enhydra.shark.plusworkflow.databasemanager;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * A tuple of a Session and its Transaction.
 */
@Getter
@AllArgsConstructor
public class HibernateTransaction {

    /**
     * Both fields are fixed at construction; only getters are generated.
     */
    private Session session;
    private Transaction transaction;
}
