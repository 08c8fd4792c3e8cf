/*
 * The two ownership roles, OWNER and USER, in declared order.
 */
package frameworks.models;

public enum SGOwnership {
    OWNER,
    USER
}
