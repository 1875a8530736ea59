// Stand-in for the outside library veldedor (veldedor.customservice.CustomServiceResolver), written from its callers in this app.
package veldedor.customservice;

/**
 * Something that hands out named services (the event dispatcher, the fragment manager, ...),
 * keyed by a name such as the service class's name.
 */
public interface CustomServiceResolver {
    /**
     * The service registered under the name, or null.
     */
    <T> T getCustomService(String name);
}
