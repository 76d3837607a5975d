package app.main;

/**
 * The SDK's name for the APM facade; MonitorClient.start gives it its agent.
 */
public class Monitor extends ApmMonitor {
}
