/*
 * A serializable server record: connection fields fixed in the constructor and a delay set after a
 * ping. isComplete tells whether that ping has finished by comparing delay with its -1 start
 * value, and toString prints country code, city, address and delay on one line.
 */
package com.tools.free.fast.privatevpn.ui.main;

import java.io.Serializable;

/**
 * One server of the list. delay is the measured ping time in ms, -1 until a ping has finished.
 */
public final class ConnServerEntity implements Serializable {
    /**
     * For an auto entry the main screen shows only the city name, for example "Auto", instead of
     * code and city.
     */
    private final boolean isAuto;
    private final String countryCode;
    private final String countryName;
    private final String cityName;
    private final String host;
    private final int port;
    private final String pwd;
    private final String method;
    private int delay = -1;

    public ConnServerEntity(boolean isAuto, String countryCode, String countryName, String cityName,
                            String host, int port, String pwd, String method) {
        this.isAuto = isAuto;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.cityName = cityName;
        this.host = host;
        this.port = port;
        this.pwd = pwd;
        this.method = method;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPwd() {
        return pwd;
    }

    public String getMethod() {
        return method;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Any measured value counts, even 0 ms; only a negative delay, such as the initial -1, means
     * the ping has not finished.
     */
    public boolean isComplete() {
        return delay >= 0;
    }

    @Override
    public String toString() {
        return countryCode + " - " + cityName + " (" + host + ":" + port + ", " + delay + " ms)";
    }
}
