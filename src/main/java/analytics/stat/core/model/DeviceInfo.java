package analytics.stat.core.model;

/**
 * What the app reports about the device it runs on: app version, system, screen, push token,
 * maker and model, and the install channel. Values the app does not read (location, IMEI/IMSI,
 * root check) stay empty or zero.
 */
public class DeviceInfo {
    String version = "";
    String osVersion = "";
    String resolution = "";
    String deviceToken = "";
    int isRoot;
    String brand = "";
    String model = "";
    double latitude;
    double longitude;
    String imei = "";
    String imsi = "";
    String material = "";
    String channelId = "";
    int birthCount;

    public String getVersion() {
        return version;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getIsRoot() {
        return isRoot;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMaterial() {
        return material;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getBirthCount() {
        return birthCount;
    }

    /** Filled by the statistics tracker from the device and the app's stored values. */
    public static DeviceInfo of(String version, String osVersion, String resolution, String deviceToken,
                                String brand, String model, String channelId) {
        DeviceInfo info = new DeviceInfo();
        info.version = version;
        info.osVersion = osVersion;
        info.resolution = resolution;
        info.deviceToken = deviceToken;
        info.brand = brand;
        info.model = model;
        info.channelId = channelId;
        return info;
    }
}
