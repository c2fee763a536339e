/*
 * Lets signed-in users view, change and test the agent's alert settings (polling, log retention,
 * mail, SNMP traps, tray and syslog), which live in a properties file. The constructor loads those
 * settings into mProp, keeps a copy in mOrigProp, reads the agent web settings, and builds
 * ConfigForm. Its components are bound by property name to mProp. On save, validate() runs first
 * and records any server-side error in invalidMsg. onSubmit then writes nothing if an error was
 * recorded; otherwise it stops the file watcher, restores disabled sections from mOrigProp, writes
 * the file, refreshes the snapshot, runs the change_alerts plugin and restarts the watcher. The
 * test buttons read the current values in mProp and report the outcome in a browser alert.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.agent.SNMPTrapVersionEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.ssl.EncryptionType;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.logger.LocalLogger;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtrap.SnmpAuthType;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;
import com.velvera.ssm.tool.sendtray.SendTray;
import com.velvera.ssm.web.model.Base64MapModel;
import com.velvera.ssm.web.model.MapModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Wicket's role authorization strategy rejects construction of the page unless the session holds
 * ADMIN or USER.
 */
@AuthorizeInstantiation({"ADMIN", "USER"})
public class AlertConfigPage extends ConfigPage {

    
    private static final long serialVersionUID = 1L;

    // Specific trap type used for test v1 traps and as the -i argument of the test syslog entry.
    // The static block below replaces this literal with the provider's value when that trap
    // exists, so the literal is only a fallback.
    private static String TRAP_GENERIC_TYPE = "1001";
    // Script format appended after a save that server-side validation rejected; %s receives the
    // text held in invalidMsg.
    private static final String JS_ALERT_FORMAT_PATTERN = "alert('%s')";
    // SNMPv3 auth and priv passwords must be 8 to 128 characters of any kind except line
    // terminators, because '.' does not match those. For example, a 7-character value fails and
    // 'abcdefgh' passes.
    private static final Pattern TRAP_PASSWORD_PATTERN = Pattern.compile("^.{8,128}$");
    // The SNMPv3 trap user name must be 1 to 32 characters; a 33-character name fails.
    private static final Pattern TRAP_USER_NAME_PATTERN = Pattern.compile("^.{1,32}$");

    private static Logger logger = LoggerFactory.getLogger(AlertConfigPage.class);
    
    // Relative path, so it resolves against the process working directory. Despite the name it
    // holds every alert setting edited on this page, not only the mail ones.
    private static String DEFAULT_MAIL_CONFIG = "config/polling.properties";
    
    // Agent web settings; the page only consults and may add the enableTray key, through
    // isEnableTray.
    private static String DEFAULT_WEB_CONFIG = "config/agentweb.properties";
    
    // Live settings: every form component reads and writes this object under its property key.
    // Save writes it to DEFAULT_MAIL_CONFIG, and the test buttons take their values from it.
    private Properties mProp;

    // Snapshot of the settings as last loaded or saved. setProperties copies values back from it
    // for sections that are switched off, so those sections keep their stored values rather than
    // what was typed. It is replaced with a fresh copy after each successful store.
    private Properties mOrigProp;
    
    private Properties mAgentWebProp;

    static {
    	// Runs once per class load; when the provider has no entry under that name, the literal
    	// default above stays in effect.
    	SsmTrap trap = SsmTrapOidProvider.getInstance().getTrap("trapGenericNormal");
    	if (trap != null) {
    		TRAP_GENERIC_TYPE = trap.getSpecificType();
    	}
    }
    
	
    // Both property sets must be loaded before the form is built, because ConfigForm's models bind
    // to mProp and its tray container calls isEnableTray during construction.
    public AlertConfigPage() {
    	
		mProp = createPollingProperties(DEFAULT_MAIL_CONFIG);
		mAgentWebProp = createAgentWebProperties(DEFAULT_WEB_CONFIG);

		
		if (logger.isDebugEnabled()) {
			logger.debug("########### INITIAL ###########");
			logger.debug("polling={}", mProp.getProperty("polling"));
			logger.debug("pollinginterval={}", mProp.getProperty("pollinginterval"));
			logger.debug("from={}", mProp.getProperty("from"));
			logger.debug("smtp={}", mProp.getProperty("smtp"));
			logger.debug("to={}", mProp.getProperty("to"));
			logger.debug("log={}", mProp.getProperty("log"));
			logger.debug("suppressalert={}", mProp.getProperty("suppressalert"));
			logger.debug("suppressionthreshold={}", mProp.getProperty("suppressionthreshold"));
			logger.debug("mail={}", mProp.getProperty("mail"));
			logger.debug("maxbackupindex={}", mProp.getProperty("maxbackupindex"));
			logger.debug("port={}", mProp.getProperty("port"));
			logger.debug("authentic={}", mProp.getProperty("authentic"));
			logger.debug("username={}", mProp.getProperty("username"));
			// The password is masked in the debug output; only whether it is null can be seen.
			logger.debug("password={}", mProp.getProperty("password") == null ? null : "******");
			logger.debug("dest_body_type={}", mProp.getProperty("dest_body_type"));
			logger.debug("syslog={}", mProp.getProperty("syslog"));
		}		

        add(new ConfigForm("form"));
        
    }
	
	// Returns the settings stored at path. When the file does not exist, it loads
	// polling_default.properties from the classpath and writes it to path, so later loads find a
	// file. Either branch gives mOrigProp its own copy. On an IO failure the error is only logged,
	// and whatever was loaded so far is returned, possibly an empty Properties but never null.
	private Properties createPollingProperties(String path) {
		Properties prop = new Properties();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			if (!FileUtil.isExist(path)) {
				ClassPathResource res = new ClassPathResource("polling_default.properties");
				prop = PropertiesLoaderUtils.loadProperties((res));
				// The snapshot is copied before the defaults are written, so it exists even if
				// writing the file fails.
				mOrigProp = new Properties();
				mOrigProp.putAll(prop);
				fos = new FileOutputStream(path);
				prop.store(fos, null);
			} else {
				fis = new FileInputStream(path);
				prop.load(fis);
				mOrigProp = new Properties();
				mOrigProp.putAll(prop);
			}
		} catch (FileNotFoundException e) {
			logger.error("File not found:", e);
		} catch (IOException e) {
			logger.error("IO exception:", e);
		} finally {
			// Both streams are handed to Cleaner.close whichever branch ran; one of them is always
			// still null at this point.
			Cleaner.close(fos);
			Cleaner.close(fis);
		}
		return prop;
	}

	

	// Reads path with no fallback. If the file is missing, the error is logged and an empty
	// Properties is returned, which later makes isEnableTray add the enableTray key and create the
	// file.
	private Properties createAgentWebProperties(String path) {
		Properties prop = new Properties();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			prop.load(fis);
		} catch (FileNotFoundException e) {
			logger.error("File not found:", e);
		} catch (IOException e) {
			logger.error("IO exception:", e);
		} finally {
			Cleaner.close(fos);
			Cleaner.close(fis);
		}
		return prop;
	}

	
	// Reports whether the tray feature is switched on. When the key is absent, it is set to false,
	// the whole mAgentWebProp is written to DEFAULT_WEB_CONFIG, and false is returned. Otherwise
	// only the exact lowercase string true counts, so 'TRUE' or ' true' both give false.
	private boolean isEnableTray() {
		if (!mAgentWebProp.containsKey("enableTray")) {
			mAgentWebProp.setProperty("enableTray", "false");
			OutputStream out = null;
			try {
				out = new FileOutputStream(DEFAULT_WEB_CONFIG);
				// Properties.store writes the empty comment as a bare comment line, followed by
				// its usual timestamp line, before the entries.
				mAgentWebProp.store(out, "");
			} catch (FileNotFoundException e) {
				logger.error("File not found:", e);
			} catch (IOException e) {
				logger.error("IO exception:", e);
			} finally {
				Cleaner.close(out);
			}
			return false;
		}
		
		return Boolean.valueOf(mAgentWebProp.get("enableTray").equals("true"));
	}
	
	// Holds every alert setting field together with the save and test buttons. As an inner class
	// it reads and replaces the enclosing page's mProp and mOrigProp directly.
	private final class ConfigForm extends Form<Void> {
		private static final long serialVersionUID = 1121202088349210418L;
		
        /**
         * Generated local engine ID shown in the gentrapengineid field. It is created on first use
         * and then kept, so every later load of its model within this form shows the same value.
         */
        private String defaultEngineId;
        
        public ConfigForm(String id) {
        	super(id);
    		setOutputMarkupId(true);
    		FeedbackPanel feedbackPanel = new FeedbackPanel("feedback");
    		feedbackPanel.setOutputMarkupId(true);
    		add(feedbackPanel);
    		
            // Each component is bound to the mProp key given to its MapModel. Note that
            // trapprotocol and trapusername further down use the keys trapversion and trapuser, so
            // form ids and property keys differ there.
            CheckBox pollingCheckBox = new CheckBox("polling", new MapModel(mProp, "polling", Boolean.class));
            TextField<Integer> pollingintervalField = new TextField<>("pollinginterval", new MapModel(mProp, "pollinginterval"));
            CheckBox logCheckBox = new CheckBox("log", new MapModel(mProp, "log", Boolean.class));
            CheckBox mailCheckBox = new CheckBox("mail", new MapModel(mProp, "mail", Boolean.class));
            CheckBox trapCheckBox = new CheckBox("trap", new MapModel(mProp, "trap", Boolean.class));
            CheckBox trayCheckBox = new CheckBox("tray", new MapModel(mProp, "tray", Boolean.class));
            CheckBox syslogCheckBox = new CheckBox("syslog", new MapModel(mProp, "syslog", Boolean.class));
            CheckBox suppressAlert = new CheckBox("suppressalert", new MapModel(mProp, "suppressalert", Boolean.class));
            TextField<String> maxbackupindexField = new TextField<>("maxbackupindex", new MapModel(mProp, "maxbackupindex"));
            TextField<String> toField = new TextField<>("to", new MapModel(mProp, "to"));
            TextField<String> smtpField = new TextField<>("smtp", new MapModel(mProp, "smtp"));
            TextField<String> portField = new TextField<>("port", new MapModel(mProp, "port"));
            TextField<String> fromField = new TextField<>("from", new MapModel(mProp, "from"));
            TextField<String> suppressThresholdField = new TextField<>("suppressionthreshold", new MapModel(mProp, "suppressionthreshold"));
            // EncryptionType.NONE is passed as the model's last argument, and every enum constant
            // is offered. localizeDisplayValues returning true makes Wicket look up each option's
            // label in the resource bundles.
            RadioChoice<EncryptionType> encryption =
                new RadioChoice<EncryptionType>("encryption", new MapModel(mProp, "encryption", EncryptionType.class, EncryptionType.NONE),
                    Arrays.asList(EncryptionType.values())) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected boolean localizeDisplayValues() {
                        return true;
                    }
                };
            // An empty suffix means nothing is rendered after each radio option.
            encryption.setSuffix("");
            add(encryption);
            
    		CheckBox authenticCheckBox = new CheckBox("authentic", new MapModel(mProp, "authentic", Boolean.class));
    		TextField<String> usernameField = new TextField<>("username", new MapModel(mProp, "username"));
    		// Unlike the plain fields, the SMTP password goes through Base64MapModel.
    		// setResetPassword(false) keeps the stored value in the model across requests, so
    		// saving without retyping it does not blank it. setRequired(false) allows the field to
    		// stay empty when authentication is off.
    		PasswordTextField passwordField = new PasswordTextField("password", new Base64MapModel(mProp, "password"));
    		passwordField.setRequired(false);
    		passwordField.setResetPassword(false);
    		
    		TextField<String> trapreceiverField = new TextField<>("trapreceiver", new MapModel(mProp, "trapreceiver"));
    		// Stored under trapversion; SNMPTrapVersionEnum.v1 is passed as the model's last
    		// argument, and all versions are offered.
    		RadioChoice<SNMPTrapVersionEnum> rgSNMPTrapProtocol = 
  		      new RadioChoice<SNMPTrapVersionEnum>("trapprotocol", new MapModel(mProp, "trapversion", SNMPTrapVersionEnum.class, SNMPTrapVersionEnum.v1),
      		                                         Arrays.asList(SNMPTrapVersionEnum.values())) {
      		        private static final long serialVersionUID = 1L;

      		        @Override
      		        protected boolean localizeDisplayValues() {
      		              return true;
      		        }
    		      };
    		rgSNMPTrapProtocol.setSuffix("");
    		TextField<String> SNMPTrapV3UserName = new TextField<>("trapusername", new MapModel(mProp, "trapuser"));
            // Read-only model: the first load creates a local engine ID, and later loads after
            // detach reuse it through defaultEngineId. For non-printable bytes,
            // OctetString.toString renders colon-separated hex, so removing the colons leaves one
            // contiguous hex string.
            IModel<String> mapModel = new LoadableDetachableModel<String>() {
  			   private static final long serialVersionUID = 1L;

  				@Override
  				protected String load() {
  				    if (defaultEngineId == null) {
  					  defaultEngineId = new OctetString(MPv3.createLocalEngineID()).toString().replace(":", "");
  			        }
  				    return defaultEngineId;
  				}
  			};
    		TextField<String> SNMPTrapV3GenEngineId = new TextField<>("gentrapengineid", mapModel);
    		TextField<String> SNMPTrapV3EngineId = new TextField<>("trapengineid", new MapModel(mProp, "trapengineid"));
    		
    		// SNMPv3 authentication protocol, with SnmpAuthType.NONE passed as the model's last
    		// argument; the privacy choice below follows the same pattern with
    		// PrivProtocolEnum.NONE.
    		RadioChoice<SnmpAuthType> rgSNMPTrapAuthProtocol = 
  		      new RadioChoice<SnmpAuthType>("authprotocol", new MapModel(mProp, "authprotocol", SnmpAuthType.class, SnmpAuthType.NONE),
      		                                         Arrays.asList(SnmpAuthType.values())) {
      		        private static final long serialVersionUID = 1L;

      		        @Override
      		        protected boolean localizeDisplayValues() {
      		              return true;
      		        }
    		      };
    		rgSNMPTrapAuthProtocol.setSuffix("");
    		// The auth and priv passwords get the same treatment as the SMTP password:
    		// Base64MapModel, optional, and not reset between requests.
    		PasswordTextField snmpTrapAuthPassword = new PasswordTextField("authpassword", new Base64MapModel(mProp, "authpassword"));
    		snmpTrapAuthPassword.setRequired(false);
    		snmpTrapAuthPassword.setResetPassword(false);
    		
    		RadioChoice<PrivProtocolEnum> rgSNMPTrapPrivProtocol = 
  		      new RadioChoice<PrivProtocolEnum>("privprotocol", new MapModel(mProp, "privprotocol", PrivProtocolEnum.class, PrivProtocolEnum.NONE),
      		                                         Arrays.asList(PrivProtocolEnum.values())) {
      		   private static final long serialVersionUID = 1L;

      		        @Override
      		        protected boolean localizeDisplayValues() {
      		              return true;
      		        }
    		      };
    		rgSNMPTrapPrivProtocol.setSuffix("");
    		PasswordTextField snmpTrapPrivPassword = new PasswordTextField("privpassword", new Base64MapModel(mProp, "privpassword")); 
    		snmpTrapPrivPassword.setRequired(false);
    		snmpTrapPrivPassword.setResetPassword(false);
            
            // Ajax submit for the whole form. The button is itself a form component, so Wicket
            // calls its validate() override during form processing, before onSubmit and
            // onAfterSubmit. The override never registers a Wicket error, so the form stays valid
            // and Wicket still updates the component models; only the file write depends on
            // invalidMsg.
            AjaxButton saveButton = new AjaxButton("save", this) {
                private static final long serialVersionUID = 1L;
                // Last server-side validation error of the current request. It is transient, so it
                // is not serialized with the page, which means it relies on validate() assigning
                // it first in each request, before onSubmit reads it.
                private transient Optional<String> invalidMsg = Optional.empty();
                
                @Override
                protected void onSubmit(AjaxRequestTarget target) {
                    logger.info("on submit...");
                    // A recorded error ends the save here, before the watcher is stopped, so
                    // nothing is written; onAfterSubmit then shows the message.
                    if(invalidMsg.isPresent()) {
                        logger.warn("on submit fail. backend invalid param msg: {}", invalidMsg.get());
                        return;
                    }
                    // The watcher plugin is stopped around the write and restarted in the finally
                    // block, so it runs again even when storing throws.
                    stopWatcher();
                    OutputStream os = null;
                    try {
                        // Boolean.valueOf gives false for null or anything except a
                        // case-insensitive 'true', so a missing key counts as unchecked and is
                        // normalized to the string false. Turning polling off restores every
                        // dependent key from mOrigProp, discarding edits made in those sections.
                        if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("polling")))) {
                            mProp.setProperty("polling", Boolean.FALSE.toString());
                            setProperties(Arrays.asList("log", "maxbackupindex", "mail", "to", "smtp","port", "from", "encryption", "authentic", "username", "password", "trap", "trapreceiver", "suppressalert", "suppressionthreshold"));
                        }

                        // With suppression off, only the threshold is reverted to its stored
                        // value.
                        if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("suppressalert")))) {
                            mProp.setProperty("suppressalert", Boolean.FALSE.toString());
                            setProperties(List.of("suppressionthreshold"));
                        }
                        
                        if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("log")))) {
                            mProp.setProperty("log", Boolean.FALSE.toString());
                            setProperties(Arrays.asList("maxbackupindex"));
                        }
                        
                        // With mail off, all mail keys are reverted, including encryption and the
                        // credentials. With mail on but authentication off, only the username and
                        // password are reverted.
                        if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("mail")))) {
                            mProp.setProperty("mail", Boolean.FALSE.toString());
                            setProperties(Arrays.asList("to", "smtp","port", "from","encryption","authentic", "username", "password"));
                        }
                        else {
                            if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("authentic")))) {
                                mProp.setProperty("authentic", Boolean.FALSE.toString());
                                setProperties(Arrays.asList("username", "password"));

                            }
                        }
                        // With traps off, only trapreceiver is reverted; trapversion and the v3
                        // keys keep whatever was submitted.
                        if (Boolean.FALSE.equals(Boolean.valueOf(mProp.getProperty("trap")))) {
                            mProp.setProperty("trap", Boolean.FALSE.toString());
                            setProperties(Arrays.asList("trapreceiver"));
                        }
                        // Guarantees a version is always stored, so the send-trap button and other
                        // readers find v1 when none was chosen.
                        if (mProp.getProperty("trapversion") == null ||  mProp.getProperty("trapversion").isEmpty()) {
                            mProp.setProperty("trapversion", SNMPTrapVersionEnum.v1.toString());
                        }
                        // Overwrites the whole file. Properties.store adds a timestamp comment,
                        // escapes special characters and writes keys in hash order, not the
                        // original order.
                        os = new FileOutputStream(DEFAULT_MAIL_CONFIG);
                        mProp.store(os, null);
                        // The snapshot is refreshed only after a successful store, so later saves
                        // revert disabled sections to what is now on disk.
                        mOrigProp = new Properties();
                        mOrigProp.putAll(mProp);
                        // Runs only when the store succeeded, since a thrown IOException skips it
                        // and goes to the catch blocks.
                        sendNotification();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        Cleaner.close(os);
                        startWatcher();
                    }
                }
                
                // Wicket runs the precondition script before sending the request and cancels it
                // when the script returns false, so the client-side configFormValidate() gates
                // every save. After each completed call, checkFieldStatus() runs following
                // Wicket's own complete handler.
                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                    super.updateAjaxAttributes(attributes);
                    AjaxCallListener ajaxCallListener = new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {
                            StringBuffer preCondition = new StringBuffer("return (configFormValidate());");
                            return preCondition + String.valueOf(super.getPrecondition(component));
                        }
                        
                        @Override
                        public CharSequence getCompleteHandler(Component component) {
                            StringBuffer sb = new StringBuffer("checkFieldStatus();");
                            return String.valueOf(super.getCompleteHandler(component))+";"+sb.toString();
                        }
                    };
                    attributes.getAjaxCallListeners().add(ajaxCallListener);
                }
                
                // Runs after onSubmit in the same request. It shows the recorded server-side
                // message in an alert, or otherwise calls the page's saveFormSuccess() script.
                @Override
                protected void onAfterSubmit(AjaxRequestTarget target) {
                    super.onAfterSubmit(target);
                    if(invalidMsg.isPresent()) {
                        target.appendJavaScript(String.format(JS_ALERT_FORMAT_PATTERN, invalidMsg.get()));
                    }else {
                        target.appendJavaScript("saveFormSuccess();");
                    }
                }
                
                @Override
                public void validate() {
                    super.validate();
                    invalidMsg = Optional.empty();
                    // With polling unchecked no field is checked at all, since onSubmit reverts
                    // all of those sections anyway.
                    if(!isEnabled(pollingCheckBox)) {
                        return;
                    }
                    handleResponse(validatePollingInterval(pollingintervalField.getInput()));
                    if(isEnabled(logCheckBox)) {
                        handleResponse(validateMaxbackupIndex(maxbackupindexField.getInput()));
                    }
                    if(isEnabled(suppressAlert)) {
                        handleResponse(validateSuppress(suppressThresholdField.getInput()));
                    }
                    if(isEnabled(mailCheckBox)) {
                        handleResponse(validatePortField(portField.getInput()));
                        handleResponse(validateFromField(fromField.getInput()));
                        handleResponse(validateToField(toField.getInput()));
                    }
                    if(isEnabled(trapCheckBox)) {
                        handleResponse(validateTrapreceiverField(trapreceiverField.getInput()));
                    }
                    if(isEnabledSnmpTrapV3()) {
                    	handleResponse(validateTrapV3UserName(SNMPTrapV3UserName.getInput()));
                    	// Validation runs before models update, so the
                    	// getDefaultModelObjectAsString calls still return the stored values. The
                    	// submitted engine ID must equal the stored trapengineid, or the generated
                    	// ID when nothing is stored. For example, with nothing stored and a
                    	// generated ID X, any input other than X is rejected.
                    	String expectedEngineId = (Strings.isEmpty(SNMPTrapV3EngineId.getDefaultModelObjectAsString())) ?
                    			SNMPTrapV3GenEngineId.getDefaultModelObjectAsString() : SNMPTrapV3EngineId.getDefaultModelObjectAsString();
                    	handleResponse(validateEngineId(expectedEngineId, SNMPTrapV3EngineId.getInput()));
                    	
                    }
                    if(isDefinedAuthProtocol()) {
                    	handleResponse(validateSnmpTrapAuthPassword(snmpTrapAuthPassword.getInput()));
                    }
                    if(isDefinedPrivProtocol()) {
                    	handleResponse(validateSnmpTrapPrivPassword(snmpTrapPrivPassword.getInput()));
                    }
                }
                
                // A RadioChoice without a renderer submits the index of the chosen option. Because
                // the choices are values() in declaration order, that index equals the ordinal, so
                // v3 is recognized when the input is the string of v3's ordinal.
                private boolean isEnabledSnmpTrapV3() {
                	 return (isEnabled(trapCheckBox) && rgSNMPTrapProtocol.getInput() != null 
                			&& rgSNMPTrapProtocol.getInput().equals(String.valueOf(SNMPTrapVersionEnum.v3.ordinal())));
                }
                
                // An auth password is checked only for v3 traps with a protocol other than NONE
                // chosen, and only when the radio group is enabled on the server side.
                // isDefinedPrivProtocol below applies the same rule to the privacy protocol.
                private boolean isDefinedAuthProtocol() {
                	 return (isEnabledSnmpTrapV3() 
                			&& rgSNMPTrapAuthProtocol.getInput() != null 
                            && !rgSNMPTrapAuthProtocol.getInput().equals(String.valueOf(SnmpAuthType.NONE.ordinal()))
                            && rgSNMPTrapAuthProtocol.isEnabled());
                }
                
                private boolean isDefinedPrivProtocol() {
                	 return (isEnabledSnmpTrapV3() 
                			&& rgSNMPTrapPrivProtocol.getInput() != null 
                            && !rgSNMPTrapPrivProtocol.getInput().equals(String.valueOf(PrivProtocolEnum.NONE.ordinal()))
                            && rgSNMPTrapPrivProtocol.isEnabled());
                }
                
                // Blank input gives the required message. Non-numeric input gives the number
                // message, and because parseInt does not trim, ' 5' counts as non-numeric. Values
                // below 3 give the minimum message. For example, '2' fails and '3' passes; there
                // is no upper bound.
                private Optional<String> validatePollingInterval(String pollingIntervalVal) {
                    if(pollingIntervalVal == null || pollingIntervalVal.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.pollingInterval.required"), pollingIntervalVal);
                    }
                    try {
                        if(3 > Integer.parseInt(pollingIntervalVal)) {
                            return handleErrorMsg(getString("ConfigPage.msg.pollingInterval.minnum.required"), pollingIntervalVal);
                        }
                    }catch(NumberFormatException e) {
                        return handleErrorMsg(getString("ConfigPage.msg.pollingInterval.num"), pollingIntervalVal);
                    }
                    return Optional.empty();
                }
                
                // The log backup count must be a whole number of at least 1; '0', '-1' and 'x' all
                // give the logDay.num message.
                private Optional<String> validateMaxbackupIndex(String maxbackupindexVal) {
                    if(maxbackupindexVal == null || maxbackupindexVal.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.logDay.required"), maxbackupindexVal);
                    }
                    if(isInvalidMaxbackupIndex(maxbackupindexVal)) {
                        return handleErrorMsg(getString("ConfigPage.msg.logDay.num"), maxbackupindexVal);
                    }
                    return Optional.empty();
                }
                
                private boolean isInvalidMaxbackupIndex(String maxbackupindexStr) {
                    try {
                        int maxBackupIndex = Integer.parseInt(maxbackupindexStr);
                        return maxBackupIndex <= 0;
                    } catch (NumberFormatException e) {
                    	return true;
                    }
                }
                
                // Accepts 0 through 65535 inclusive. For example, '25' passes, while '70000' and
                // '25a' give the port.num message.
                private Optional<String> validatePortField(String portField) {
                    if(portField == null || portField.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.port.required"), portField);
                    }
                    if(isInvalidPort(portField)) {
                    	return handleErrorMsg(getString("ConfigPage.msg.port.num"), portField);
                    }
                    return Optional.empty();
                }
                
                // The suppression threshold must be a whole number of at least 2; '1' and 'two'
                // both give the suppress.error message.
                private Optional<String> validateSuppress(String suppressThreshold) {
                    if(suppressThreshold == null || suppressThreshold.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.suppress.required"), suppressThreshold);
                    }
                    if(isInvaliThreshold(suppressThreshold)) {
                        return handleErrorMsg(getString("ConfigPage.msg.suppress.error"), suppressThreshold);
                    }
                    return Optional.empty();
                }
                
                private Optional<String> validateFromField(String fromInput) {
                    if(fromInput == null || fromInput.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.senderEmail.required"), fromInput);
                    }
                    if(isInValidEmail(fromInput)) {
                        return handleErrorMsg(getString("ConfigPage.msg.invalidEmail"), fromInput);
                    }
                    return Optional.empty();
                }
                
                private Optional<String> validateToField(String toInput) {
                    if(toInput == null || toInput.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.recipients.required"), toInput);
                    }
                    List<String> toInputStrs = Arrays.asList(toInput.split(",", -1));
                    for(String toInputStr : toInputStrs) {
                        if(isInValidEmail(toInputStr.trim())) {
                            return handleErrorMsg(getString("ConfigPage.msg.invalidEmail"), toInputStr.trim());
                        }
                    }
                    return Optional.empty();
                }
                
                private Optional<String> validateTrapreceiverField(String trapreceiverField) {
                    if(trapreceiverField == null || trapreceiverField.trim().isEmpty()) {
                        return handleErrorMsg(getString("ConfigPage.msg.trapreceiver.required"), trapreceiverField);
                    }
                    String[] receivers = trapreceiverField.split(",");
                    for(String receiver : receivers) {
                        int semicolonIdx = receiver.trim().lastIndexOf(":");
                        String host;
                        if(semicolonIdx == -1) {
                            host = receiver.trim();
                        }else {
                            host = receiver.trim().substring(0, semicolonIdx);
                            String port = receiver.trim().substring(semicolonIdx+1);                    
                            if(isInvalidPort(port)) {
                                return handleErrorMsg(getString("ConfigPage.msg.trapreceiver.invalid"), trapreceiverField);
                            }
                        }
                        // The host is accepted when NetUtils sees an IP address or domain name, or
                        // when it matches the pattern. The pattern requires dot-separated labels
                        // of letters, digits and inner hyphens, and rejects an all-digit string.
                        // For example, 'host-1.lan' matches, while '-a' and '12345' do not.
                        if (!NetUtils.isIpAddress(host)
                                && !NetUtils.isDomainName(host)
                                && !host.matches("^(?!\\d+$)(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$")) {
                            return handleErrorMsg(getString("ConfigPage.msg.trapreceiver.invalid"), trapreceiverField);
                        }
                        
                    }
                    return Optional.empty();
                }
                
                private boolean isInvalidPort(String portStr) {
                	try {
                		int port = Integer.parseInt(portStr);
                		return port < 0 || port > 65535;
                	} catch (NumberFormatException e) {
                		return true;
                	}
                }
                
                private boolean isInvaliThreshold(String suppressThreshold) {
                	try {
                		int value = Integer.parseInt(suppressThreshold);
                		return value < 2;
                	} catch (NumberFormatException e) {
                		return true;
                	}
                }
                
                private boolean  isInValidEmail(String emailStr) {
                    String pattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@" +
                            "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)";
                    return !Pattern.compile(pattern).matcher(emailStr).matches();
                }
                
    			// The blank check runs first, so '   ' gets the blank message rather than the
    			// length message. After that only the 1 to 32 character length rule applies.
    			private Optional<String> validateTrapV3UserName(String trapV3UserName) {
    				
    				Optional<String> isEmptyString = validateEmptyString(trapV3UserName);
    				if (isEmptyString.isPresent()) {
    					return isEmptyString;
    				}
    				
    				if (!TRAP_USER_NAME_PATTERN.matcher(trapV3UserName).matches()) {
    					return handleErrorMsg(getString("ConfigPage.msg.invalidTrapUsername"), trapV3UserName);
    				}
    				
    				return Optional.empty();
    			}
    			
                // A null input never equals the expected string, so a missing engine ID field
                // fails the check.
                private Optional<String> validateEngineId(String expect, String actualEngineId) {
                  if (!expect.equals(actualEngineId)) {
                	  return handleErrorMsg(getString("ConfigPage.msg.engineid.invalid"), actualEngineId);
                  }
                  
                  return Optional.empty();
                }
                
                private Optional<String> validateEmptyString(String value) {
            		if (value == null || value.trim().isEmpty()) {
            			return handleErrorMsg(getString("ConfigPage.alertConfig.spaceString.message"), value);
            		}
                    return Optional.empty();
                }
                
                private Optional<String> validateSnmpTrapAuthPassword(String authPassword) {
                	return trapPasswordValidate(authPassword,  "ConfigPage.msg.invalidTrapAuthPassword");
                }
                
                private Optional<String> validateSnmpTrapPrivPassword(String privPassword) {
                	return trapPasswordValidate(privPassword,  "ConfigPage.msg.invalidTrapPrivPassword");
                }
                
                // Shared by the auth and priv password checks: a blank value first gives the
                // generic blank message, then anything outside 8 to 128 characters gives the
                // key-specific message.
                private Optional<String> trapPasswordValidate(String elementValue, String i18nKey) {
    				Optional<String> isEmptyString = validateEmptyString(elementValue);
    				if (isEmptyString.isPresent()) {
    					return isEmptyString;
    				}
    				
    				if (!TRAP_PASSWORD_PATTERN.matcher(elementValue).matches()) {
    					// the password itself is not written to the log
    					return handleErrorMsg(getString(i18nKey), "******");
    				}
    				
                	return Optional.empty();
                }
                
                // Logs the message with the offending value and returns the message wrapped. The
                // validators return this immediately, so each one reports only its first problem.
                private Optional<String> handleErrorMsg(String errorMsg, String value) {
                	logger.warn("Alert Configuration validation: {} : {}", errorMsg, value);
                    return Optional.ofNullable(errorMsg);
                }
               
                // Only ever sets invalidMsg, never clears it; clearing happens once, at the start
                // of validate().
                private void handleResponse(Optional<String> errorMsg) {
                    if(errorMsg.isPresent()) {
                        invalidMsg = Optional.of(errorMsg.get());
                    }
                }
                // An unchecked box submits nothing, so getInput() is null. A checked one sends
                // 'true' or 'on', and either is accepted case-insensitively.
                private boolean isEnabled(CheckBox checkbox) {
                    String check = checkbox.getInput();
                    return check != null &&
                        (check.equalsIgnoreCase("on") || check.equalsIgnoreCase("true")) ;
                }
            };
            // Processes the form like the save button, but never writes the file. It mails a test
            // message using the values in mProp after the client-side testMailValidate()
            // precondition passes.
            AjaxButton sendTestMailButton = new AjaxButton("sendTestMail", this) {
                private static final long serialVersionUID = 1L;
                
                @Override
                protected void onSubmit(AjaxRequestTarget target) {
                    logger.debug("properties={}", mProp.stringPropertyNames());
                    // An empty or missing encryption setting is sent as EncryptionType.NONE's
                    // name; the port string is parsed as a decimal int.
                    IPluginState state = testMail(mProp.getProperty("smtp"),
                        Integer.parseInt(mProp.getProperty("port")), mProp.getProperty("from"),
                        Boolean.parseBoolean(mProp.getProperty("authentic")), mProp.getProperty("username"),
                        mProp.getProperty("password"), mProp.getProperty("to"), 
                        Strings.isEmpty(mProp.getProperty("encryption")) ? EncryptionType.NONE.name() : mProp.getProperty("encryption"),
                        mProp.getProperty("dest_body_type"));

                    logger.debug("test email return code={}", state);
                    String msg = "";
                    if(state.getExitCode() == ExitCodeEnum.OK) {
                        msg = getString("ConfigPage.msg.sendtestingmail.success");
                    } else {
                    	logger.warn("Send mail fail: {}", state.getSummary());
                        msg = getString("ConfigPage.msg.sendtestingmail.failure");
                        // The Java string holds a backslash followed by n, which becomes a line
                        // break inside the JavaScript string literal. escapeEcmaScript keeps
                        // quotes in the summary from ending the alert's literal.
                        msg = msg + "\\n" + StringEscapeUtils.escapeEcmaScript(state.getSummary());
                    }
                    target.appendJavaScript("alert('" + msg + "')");
                }
                
                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
                    super.updateAjaxAttributes(attributes);
                    AjaxCallListener ajaxCallListener = new AjaxCallListener() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence getPrecondition(Component component) {
                            StringBuffer preCondition = new StringBuffer("return (testMailValidate());");
                            return preCondition + String.valueOf(super.getPrecondition(component));
                        }
                    };
                    attributes.getAjaxCallListeners().add(ajaxCallListener);
                    
                }
            };
            // Gives the button a fixed DOM id instead of a generated one, so scripts can address
            // it by that exact id.
            sendTestMailButton.setMarkupId("sendTestMail");
            AjaxButton sendTray = new AjaxButton("sendTray", this) {
                private static final long serialVersionUID = 1L;
                @Override
                protected void onSubmit(AjaxRequestTarget target) {
                    // Shows a desktop tray notification; the alert reports success only when the
                    // returned code is ExitCodeEnum.OK.
                    ExitCodeEnum state =SendTray.sendSystemTray(getString("ConfigPage.alertConfig.tray.message.test"), "This is a test tray.", "", ExitCodeEnum.OK);
                    String msg = (state == ExitCodeEnum.OK) ? getString("ConfigPage.msg.sendtestingtray") : getString("ConfigPage.msg.sendtestingtray.fail");
                    target.appendJavaScript("alert('" + msg + "')");
                }
            };
            sendTray.setOutputMarkupId(true);
           
            WebMarkupContainer trayContainer = new WebMarkupContainer("trayContainer");
            trayContainer.add(trayCheckBox);
            trayContainer.add(sendTray);
            // The tray checkbox and its test button sit in one container, so both are hidden
            // unless the platform is Windows and enableTray is true. Calling isEnableTray here may
            // write the agent web file during construction.
            trayContainer.setVisible(PlatformUtil.isWindows() && isEnableTray());



	    	// Sends a test trap using the stored receiver and version. For v3 it builds a USM user
	    	// from the stored protocols and passwords and sends with the stored engine ID; any
	    	// other version sends a v1 trap with TRAP_GENERIC_TYPE. Before the request is sent,
	    	// the client-side trapValidate() must pass.
	    	AjaxButton sendTrap = new AjaxButton("sendTrap", this) {
	            private static final long serialVersionUID = 1L;
	            
	            private static final String TEST_MSG_CONTENT = "This is a test trap.";
	           
	            protected void onSubmit(AjaxRequestTarget target) {
	                String trapreceiver = mProp.get("trapreceiver").toString();
                    // The same fixed OID is passed to both the v1 and the v3 send.
                    String oid = "1.3.6.1.4.1.10876.100.3";
	                logger.debug("trapreceiver={}", trapreceiver);
	                String msg;
	                try {     
	                	// A missing trapversion falls back to v1, matching the default that save
	                	// stores.
	                	String trapVersion = ((mProp.get("trapversion") == null)) ? SNMPTrapVersionEnum.v1.toString() : mProp.get("trapversion").toString(); 
	                		
	                	if (trapVersion.equals(SNMPTrapVersionEnum.v3.toString())) {
	                		 String trapUser = mProp.get("trapuser").toString();
	                	     String trapAuthProtocol = mProp.get("authprotocol").toString();
	                	     String trapAuthPassword = mProp.get("authpassword").toString();
	                	     String trapPrivProtocol = mProp.get("privprotocol").toString();
	                	     String trapPrivPassword = mProp.get("privpassword").toString();
	                	     String trapEngineID = mProp.getProperty("trapengineid").toString();
	                		 
	                		 UsmUser user = SendTrapFactory.createUsmUser(trapUser, SnmpAuthType.get(trapAuthProtocol), trapAuthPassword, PrivProtocolEnum.get(trapPrivProtocol), trapPrivPassword);
	                		 SendTrapFactory.sendV3TrapMessage(user, trapreceiver, oid, TEST_MSG_CONTENT, trapEngineID);
	                		
	                	} else {
	                		SendTrapFactory.sendV1TrapMessage(trapreceiver, oid, TRAP_GENERIC_TYPE, TEST_MSG_CONTENT);
	                	}
	                	
	                	msg = getString("ConfigPage.msg.sendtestingtrap");   
	                } catch (Throwable e) {
	                	logger.error("Test Snmp Trap fail:", e);
	                	msg = getString("ConfigPage.msg.sendtestingtrap.fail");
	                    String detailMsg = (e.getMessage() != null) ? StringEscapeUtils.escapeEcmaScript(e.getMessage()):getString("ConfigPage.msg.sendtestingtrap.fail.network");
	                    msg = msg + "\\n" + detailMsg;
	                    
	                }
	                target.appendJavaScript("alert('" + msg + "')");
	            }
	            
	            @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes attributes) {
	                super.updateAjaxAttributes(attributes);
	                AjaxCallListener ajaxCallListener = new AjaxCallListener() {
	                    private static final long serialVersionUID = 1L;

	                    @Override
	                    public CharSequence getPrecondition(Component component) {
	                        StringBuffer preCondition = new StringBuffer("return (trapValidate());");
                            return preCondition + String.valueOf(super.getPrecondition(component));
	                    }
	                };
	                attributes.getAjaxCallListeners().add(ajaxCallListener);
	                
	            }
	        };
	        sendTrap.setOutputMarkupId(true);
	        

	        // Writes a test entry through LocalLogger using command-line style flags, reusing
	        // TRAP_GENERIC_TYPE for -i. The alert reports success only when the exit code is OK.
	        AjaxButton sendSyslog = new AjaxButton("sendSyslog", this) {
	                private static final long serialVersionUID = 1L;
	                
	                protected void onSubmit(AjaxRequestTarget target) {
	                    LocalLogger localLogger = new LocalLogger();
	                    String source = Consts.SD5_SHORTNAME;
	                    String[] args = new String[] {
	                        "-i", TRAP_GENERIC_TYPE,
	                        "-s", source,
	                        "-m", "This is a test event log.",
	                        "-l", "0"
	                    };
	                    IPluginState state = localLogger.execute(args);
	                    
	                    String msg = (state.getExitCode() == ExitCodeEnum.OK) ? getString("ConfigPage.msg.sendtestingsyslog") 
	                                                                          : getString("ConfigPage.msg.sendtestingsyslog.fail");
	                    target.appendJavaScript("alert('" + msg + "')");
	                }
	            };
	            sendSyslog.setOutputMarkupId(true);
            
            // Components are attached here, encryption was attached earlier, and the tray pair
            // goes through trayContainer. Each id must have a matching wicket:id in the page
            // markup.
            add(pollingCheckBox);
            add(suppressAlert);
            add(suppressThresholdField);
            add(pollingintervalField);
            add(maxbackupindexField);
            add(logCheckBox);
            add(mailCheckBox);
            add(smtpField);
            add(fromField);
            add(toField);
            add(portField);
            add(saveButton);
            add(sendTestMailButton);
            add(sendTrap);
            add(authenticCheckBox);
            add(usernameField);
            add(passwordField);
            add(trapCheckBox);
            add(trapreceiverField);
            add(rgSNMPTrapProtocol);
            add(SNMPTrapV3UserName);
            add(SNMPTrapV3GenEngineId);
            add(SNMPTrapV3EngineId);
            add(rgSNMPTrapAuthProtocol);
            add(snmpTrapAuthPassword);
            add(rgSNMPTrapPrivProtocol);
            add(snmpTrapPrivPassword);
            add(trayContainer);
            add(syslogCheckBox);
            add(sendSyslog);

        }
        
        /**
         * Reverts each listed key in mProp to its snapshot value, and removes the key when the
         * snapshot has none. For example, if 'to' is absent from mOrigProp, a 'to' typed while
         * mail is off is dropped instead of saved.
         */
        private void setProperties(List<String> list) {
    		for (String key : list) {
    			String value = mOrigProp.getProperty(key);
    			if (value == null) {
    				mProp.remove(key);
    			} else {
    				mProp.setProperty(key, value);
    			}
    		}
    	}
        
        /**
         * Builds and sends one test message with the given settings; the subject comes from the
         * resource bundle and the body is fixed.
         */
        private IPluginState testMail(String aSmtpHost, int aPort, String aFrom,
                boolean aIsAuthentic, String aUsername, String aPassword, String aTo,
                String aEncryption, String destBodyType) {
        	// Sets the current thread's context class loader to the loader of this class before
        	// the mailer is created and used.
        	Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            SendMail mailer = new SendMail();
            mailer.setSMTP(aSmtpHost);
            mailer.setPort(aPort);
            mailer.setTo(aTo);
            mailer.setFrom(aFrom);
            mailer.setUserName(aUsername);
            mailer.setPassword(aPassword);
            mailer.setTitle(getString("ConfigPage.alertConfig.sendEmail.message.test"));
            mailer.setBody("This is a test email.");
            mailer.setEncryption(aEncryption);
            mailer.setDestBodyType(destBodyType);
            // The authentication flag is supplied at send time rather than through a setter; the
            // returned state carries the exit code and summary that the button reports.
            return mailer.send(aIsAuthentic);
        }
        
        /**
         * Runs the change_alerts plugin with no arguments after a successful save. Any exception
         * is printed to stderr and does not affect the save that has already happened.
         */
        private void sendNotification() {
            try {
                IPluginExecutionContext context = ((SSMAgentApplication)getApplication()).getPluginExecutionContext();
                IPluginState result = AdminUtil.executePlugin(context, "change_alerts", new String[0]);
                if (logger.isDebugEnabled()) {
                	logger.debug("notification result.getExitCode()={}", result.getExitCode().getFullName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Runs the stop_filewatcher plugin; a failure is only printed, so the save continues
         * regardless.
         */
        private void stopWatcher() {
            try {
                IPluginExecutionContext context = ((SSMAgentApplication)getApplication()).getPluginExecutionContext();
                IPluginState result = AdminUtil.executePlugin(context, "stop_filewatcher", new String[0]);
                if (logger.isDebugEnabled()) {
                	logger.debug("stop watcher result.getExitCode()={}", result.getExitCode().getFullName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Runs the start_filewatcher plugin from the save's finally block; a failure is only
         * printed and does not reach the user.
         */
        private void startWatcher() {
            try {
                IPluginExecutionContext context = ((SSMAgentApplication)getApplication()).getPluginExecutionContext();
                IPluginState result = AdminUtil.executePlugin(context, "start_filewatcher", new String[0]);
                if (logger.isDebugEnabled()) {
                	logger.debug("start watcher result.getExitCode()={}", result.getExitCode().getFullName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
	}

}
