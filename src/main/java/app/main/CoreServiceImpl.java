/*
 * An ICoreService implementation that adds no members of its own.
 */
package app.main;

public class CoreServiceImpl implements ICoreService {
}
