/*
 * Holds the parameters of a file action: image URL, transfer protocol, auth token, host object id
 * and BMC interface settings. Callers chain the setter-style methods and finish with create, which
 * checks the required values and returns the same object. equals and hashCode cover the token,
 * protocol, URL and the BMC IP, user and password, but not the host id, and toString masks both
 * secrets.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.exception.UnhandledException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class FileActionRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mImageUrl;
	private String mTransferProtocol;
	private String mAuthToken;
	private Integer mHostObjectId;
	private BmcInterfaceConfig mBmcConfig;
	
	public FileActionRequest() {
	}
	
	public FileActionRequest atImageUrl(String aImageUrl) {
		this.mImageUrl = aImageUrl;
		return this;
	}
	
	public FileActionRequest useTransferProtocol(String aTransferProtocol) {
		this.mTransferProtocol = aTransferProtocol;
		return this;
	}
	
	public FileActionRequest withAuthToken(String aAuthToken) {
		this.mAuthToken = aAuthToken;
		return this;
	}
	
	public FileActionRequest forHost(Integer aHostObjectId) {
		this.mHostObjectId = aHostObjectId;
		return this;
	}
	
	public FileActionRequest withIpmiConfig(String ipmiAddress,String username,String password) {
		// Always uses AUTO as the protocol, and each call replaces any earlier config.
		this.mBmcConfig = BmcInterfaceConfig.custom().withIp(ipmiAddress).withId(username).withPasswd(password).withProtocol(BmcProtocol.AUTO).build();
		return this;
	}
	
	/**
	 * Checks, in order, protocol, URL, token, then the config and its IP, user and password, and
	 * throws on the first null. Empty strings pass, and the host id is not checked.
	 */
	public FileActionRequest create() {
		if(null == mTransferProtocol) {
			throw new UnhandledException("TransferProtocol is empty");
		}
		
		if(null == mImageUrl) {
			throw new UnhandledException("ImageUrl is empty");
		}
		
		if(null == mAuthToken) {
			throw new UnhandledException("AuthToken is empty");
		}
		
		if(null == mBmcConfig) {
			throw new UnhandledException("IpmiConifg is empty");
		} else {
			if(null == mBmcConfig.getIp()) {
				throw new UnhandledException("IpmiConifg.IP is empty");
			}
			
			if(null == mBmcConfig.getId()) {
				throw new UnhandledException("IpmiConifg.UserName is empty");
			}
			
			if(null == mBmcConfig.getPasswd()) {
				throw new UnhandledException("IpmiConifg.Password is empty");
			}
		}
		
		return  this;
	}

	public Integer getHostObjectId() {
		return mHostObjectId;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public String getTransferProtocol() {
		return mTransferProtocol;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public BmcInterfaceConfig getBmcConfig() {
		return mBmcConfig;
	}
	
	@Override
	public boolean equals(Object aObj) {
		if (aObj == null) {
			return false;
		} else if (aObj == this) {
			return true;
		} else {
			if ( !(aObj instanceof FileActionRequest) ) {
				return false;
			}
			
			FileActionRequest other = (FileActionRequest)aObj;
			if ( ! (Objects.equals(mAuthToken, other.getAuthToken()) ) ) {
				return false;
			}
			
			if ( ! (Objects.equals(mTransferProtocol, other.getTransferProtocol()) ) ) {
				return false;
			}
			
			if ( ! (Objects.equals(mImageUrl, other.getImageUrl()) ) ) {
				return false;
			}
			
			BmcInterfaceConfig otherConfig = other.getBmcConfig();
			if ( ! (Objects.equals(mBmcConfig.getIp(), otherConfig.getIp()) ) ) {
				return false;
			}
			
			if ( ! (Objects.equals(mBmcConfig.getPasswd(), otherConfig.getPasswd()) ) ) {
				return false;
			}
			
			if ( ! (Objects.equals(mBmcConfig.getId(), otherConfig.getId()) ) ) {
				return false;
			}
			
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes the same six values that equals compares, so equal requests hash alike.
		return Arrays.hashCode(new Object[] {mAuthToken, mTransferProtocol, mImageUrl, mBmcConfig.getIp(), mBmcConfig.getId(), mBmcConfig.getPasswd()});
	}
	
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("(").append("TransferProtocol:").append(mTransferProtocol);
    	sb.append(", ").append("ImageUrl:").append(mImageUrl);
    	// A set token prints as "****" and a missing one as null; the password below is treated
    	// the same way, while the IP and username print in clear.
    	sb.append(", ").append("AuthToken:").append(null == mAuthToken ? null : "****");
    	
    	if(null != mBmcConfig) {
    		sb.append(", ").append("IpmiConfig Ip:").append(mBmcConfig.getIp());
    		sb.append(", ").append("IpmiConfig Username:").append(mBmcConfig.getId());
    		sb.append(", ").append("IpmiConfig Password:").append(null == mBmcConfig.getPasswd() ? null : "****");
    	} else {
    		// Reached only when no config was set, so this prints "IpmiConfig: null".
    		sb.append(", ").append("IpmiConfig: ").append(mBmcConfig);
    	}
    	
    	sb.append(", ").append("oid:").append(mHostObjectId);
    	sb.append(")");
    	
    	return sb.toString();
    }
}
