package psdi.configure;

/**
 * Marker shared by the upgrade steps. No step reads a constant from it, so it holds none.
 */
public interface UpgConstants {
}
