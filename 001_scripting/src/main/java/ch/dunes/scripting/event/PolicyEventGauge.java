package ch.dunes.scripting.event;

/**
 * Event carrying one measurement for one monitored device.
 */
public class PolicyEventGauge extends PolicyEvent {
    private static final long serialVersionUID = -7199560946618226553L;
    /**
     * Monitor name
     */
    public String key;

    /**
     * Monitored device
     */
    public String device;
    /**
     * The current measurement
     */
    public double value;
}
