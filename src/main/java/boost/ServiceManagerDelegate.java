package boost;

/**
 * Holds the reflected android.os.ServiceManager.getService method, looked up once by
 * ServiceBinder.
 */
public final class ServiceManagerDelegate {
    public static volatile ServiceManagerDelegate instance;
    public Object getServiceMethod;
}
