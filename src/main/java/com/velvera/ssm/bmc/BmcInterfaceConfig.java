package com.velvera.ssm.bmc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * The class <code>BmcInterfaceConfig</code> represents a configuration to connect to <code>Baseboard Management Controller(BMC)</code>.
 */
public class BmcInterfaceConfig implements Serializable {
    /**
     * Must stay 1 while serialized instances need to be read back. Changing it makes older streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The IP address of the BMC.
     */
    private String ip;
    /**
     * The username to access the BMC.
     */
    private String id;
    /**
     * The password to access the BMC.
     */
    private String passwd;
    /**
     * The port.
     */
    private Integer port;
    /**
     * The protocols that can be used.
     */
    private BmcProtocol protocol;

    /**
     * The authentication mode.
     */
    private AuthenticationMode authMode;

    /**
     * Creates a BMC configuration.
     */
    private BmcInterfaceConfig() {

    }

    /**
     * Getter for the 'ip' property.
     * 
     * @return The 'ip' value
     */
    public String getIp() {
        return ip;
    }

    /**
     * Getter for the 'id' property.
     * 
     * @return The 'id' value
     */
    public String getId() {
        return id;
    }

    /**
     * Setter for the 'id' property.
     * 
     * @param aId The 'id' value
     * @return This object
     */
    public BmcInterfaceConfig setId(String aId) {
        // This and the other setters change hashCode unless protocol is KCS. Don't call them on an
        // instance held as a HashMap key or HashSet element, or it can no longer be found there.
        this.id = aId;
        return this;
    }

    /**
     * Getter for the 'passwd' property.
     * 
     * @return The 'passwd' value
     */
    public String getPasswd() {
        return passwd;
    }

    /**
     * Setter for the 'passwd' property.
     * 
     * @param aPasswd The 'passwd' value
     * @return This object
     */
    public BmcInterfaceConfig setPasswd(String aPasswd) {
        this.passwd = aPasswd;
        return this;
    }

    /**
     * Getter for the 'port' property.
     * 
     * @return The 'port' value
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Setter for the 'port' property.
     * 
     * @param port The 'port' value
     * @return This object
     */
    public BmcInterfaceConfig setPort(Integer port) {
        this.port = port;
        return this;
    }

    /**
     * Setter for the 'authentication mode' property.
     * @param authMode - The 'AuthenticationMode' value
     * @return This object
     */
    public BmcInterfaceConfig setAuthMode(AuthenticationMode authMode) {
        this.authMode = authMode;
        return this;
    }

    /**
     * Getter for the 'authMode' property.
     * 
     * @return The 'authMode' value
     */
    public AuthenticationMode getAuthMode() {
        return authMode;
    }

    /**
     * Creates an instance of the <code>Builder</code>.
     *
     * @return The instance of the <code>Builder</code>.
     */
    public static Builder custom() {
        return new Builder();
    }

    /**
     * Clone BmcInterfaceConfig to new BmcInterfaceConfig with new protocol
     * 
     * @param src: source BmcInterfaceConfig
     * @param protocol: new protocol type
     * @return BmcInterfaceConfig
     */
    public static BmcInterfaceConfig clone(BmcInterfaceConfig src, BmcProtocol protocol) {
        // Every field is a String, Integer or enum, all immutable, so copying references gives an
        // independent config; only protocol is replaced. A null src throws NullPointerException.
        // ip and protocol have no setter, so this is how to get the same target under another
        // protocol.
        BmcInterfaceConfig _cfg = new BmcInterfaceConfig();
        _cfg.ip = src.ip;
        _cfg.id = src.id;
        _cfg.passwd = src.passwd;
        _cfg.port = src.port;
        _cfg.protocol = protocol;
        _cfg.authMode = src.authMode;
        return _cfg;
    }

    /**
     * There is no setter; protocol changes only through clone or the Builder.
     */
    public BmcProtocol getProtocol() {
        return protocol;
    }

    @Override
    public int hashCode() {
        // All KCS configs share one hash whatever their other fields. equals still compares every
        // field, so KCS configs with different credentials collide but are not equal. Any field
        // hashed here must also be compared in equals, or equal objects could hash differently.
        if (protocol == BmcProtocol.KCS) {
            return Arrays.hashCode(new Object[] { protocol });
        } else {
            return Arrays.hashCode(new Object[] { ip, id, passwd, port, protocol, authMode });
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. Subclass instances can
        // compare equal.
        if (!(obj instanceof BmcInterfaceConfig)) {
            return false;
        }
        
        final BmcInterfaceConfig compareObj = (BmcInterfaceConfig)obj;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides match.
        if (!Objects.equals(this.ip, compareObj.getIp())) {
            return false;
        }

        if (!Objects.equals(this.id, compareObj.getId())) {
            return false;
        }

        if (!Objects.equals(this.passwd, compareObj.getPasswd())) {
            return false;
        }

        if (!Objects.equals(this.port, compareObj.getPort())) {
            return false;
        }

        if (!Objects.equals(this.protocol, compareObj.getProtocol())) {
            return false;
        }

        if (!Objects.equals(this.authMode, compareObj.getAuthMode())) {
            return false;
        }

        return true;
    }

    /**
     * The class <code>Builder</code> represents an object builder for <code>BmcInterfaceConfig</code>.
     * 
     * If the information is not provided, any possible protocol is used from IPMI to Redfish.
     */
    public static class Builder {
        private String ip;
        private String id;
        private String passwd;
        private Integer port;
        /**
         * A builder with no with* calls yields protocol AUTO and authMode NONE; ip, id, passwd and
         * port stay null.
         */
        private BmcProtocol protocol = BmcProtocol.AUTO;
        private AuthenticationMode authMode = AuthenticationMode.NONE;

        /**
         * Creates a builder and sets all fields to their default values.
         */
        private Builder() {

        }

        /**
         * Sets the IP address for the BMC to be connected to.
         * 
         * @param ip The IP address for the BMC to be connected to.
         * @return This object.
         */
        public Builder withIp(String ip) {
            this.ip = ip;
            return this;
        }

        /**
         * Sets the username for the BMC authentication.
         * 
         * @param id The username for the BMC authentication.
         * @return This object.
         */
        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the password for the BMC authentication.
         * 
         * @param passwd The password for the BMC authentication.
         * @return This object.
         */
        public Builder withPasswd(String passwd) {
            this.passwd = passwd;
            return this;
        }

        /**
         * Sets the protocols that can be used.
         * 
         * @param protocol The protocols that can be used.
         * @return This object.
         */
        public Builder withProtocol(BmcProtocol protocol) {
            // Passing null replaces the AUTO default with null; nothing here restores it.
            this.protocol = protocol;
            return this;
        }

        /**
         * Sets the port number.
         * 
         * @param port The port number.
         * @return This object.
         */
        public Builder withPort(Integer port) {
            this.port = port;
            return this;
        }

        /**
         * Sets the authentication mode.
         * @param authMode - The authentication mode of HTTP communication.
         * @return - This object.
         */
        public Builder withAuthMode(AuthenticationMode authMode) {
            this.authMode = authMode;
            return this;
        }

        /**
         * Creates a new <code>BmcInterfaceConfig</code> object with current values.
         * 
         * @return A new object of the <code>BmcInterfaceConfig</code>.
         */
        public BmcInterfaceConfig build() {
            // Each call returns a new object from the current values. One builder can produce
            // several configs, and later with* calls do not change configs already built.
            BmcInterfaceConfig bmcInfo = new BmcInterfaceConfig();
            bmcInfo.ip = this.ip;
            bmcInfo.id = this.id;
            bmcInfo.passwd = this.passwd;
            bmcInfo.protocol = this.protocol;
            bmcInfo.port = this.port;
            bmcInfo.authMode = this.authMode;
            return bmcInfo;
        }
    }

}
