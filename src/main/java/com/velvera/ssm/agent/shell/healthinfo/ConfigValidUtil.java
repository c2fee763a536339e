/*
 * Validates an alert configuration held in Properties and returns a new Properties holding only
 * the checked keys. polling must be present and boolean. When it is true, each switch entry (type
 * code 0) must be present and boolean, and for each switch set to true the other keys of its group
 * are checked and copied. Group 5 is handed to SNMPConfigValidateUtil instead. Any failure throws
 * an Exception with a message, and the first failure ends validation.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.EncryptorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ConfigValidUtil {
    
    /**
     * Each constant holds a key name, a type code and a group. validProperty checks code 0 as
     * boolean, 1 as a non-negative integer, 3 as an email list and 5 against None/SSL/TLS, while
     * codes 2 and 4 only have to be non-empty. The code-0 entry of a group is its on/off switch.
     */
    public enum AlertCfgEnum{
        polling("polling",0,1), pollinginterval("pollinginterval",1,1),
        log("log",0,2), maxbackupindex("maxbackupindex",1,2),        
        mail("mail",0,3), to("to",3,3), from("from",3,3), smtp("smtp",2,3), port("port",1,3),
        encryption("encryption",5,3), authentic("authentic",0,4), 
        username("username",2,4), password("password",2,4),
        trap("trap",0,5),
        trapreceiver("trapreceiver",4,5),
        tray("tray",0,6),
        syslog("syslog",0,7),
        trapversion("trapversion",5,5),
        trapuser("trapuser",2,5),
        authprotocol("authprotocol",5,5),
        authpassword("authpassword",2,5),
        privprotocol("privprotocol",5,5),
        privpassword("privpassword",2,5), 
        suppressalert("suppressalert",0,8), 
        suppressionthreshold("suppressionthreshold",1,8); 
        
        private final String mShortname;
        private final int mValue;
        private final int mGroup;
        
        private AlertCfgEnum(String shortname,int value,int group){
            mShortname = shortname;
            mValue = value;
            mGroup = group;
        }
        
        public int getValue () {
            return mValue;
        }
        
        public String getName () {
            return mShortname;
        }
        
        public int getGroup(){
            return mGroup;
        }
        
        /**
         * Returns the first declared constant with that type code, so valueOf(0) is polling and
         * valueOf(2) is smtp. A code that no constant has, such as 6, gives null.
         */
        public static AlertCfgEnum valueOf(int value){
            AlertCfgEnum[] values = AlertCfgEnum.values();
            AlertCfgEnum result = null;
            for(AlertCfgEnum e: values){
                if(e.getValue() == value){
                    result = e;
                    break;
                }
            }
            return result;
        }
        
        /**
         * Exact, case-sensitive match on the key name; an unknown name gives null.
         */
        public static AlertCfgEnum parseString(String value){
            AlertCfgEnum[] values = AlertCfgEnum.values();
            AlertCfgEnum result = null;
            for(AlertCfgEnum e: values){
                if(e.getName().equals(value)){
                    result = e;
                    break;
                }
            }
            return result;
        }
        
        /**
         * Returns a group's keys in declaration order without its switch. Example: group 3 gives
         * to, from, smtp, port and encryption, and group 6 gives an empty array.
         */
        public static AlertCfgEnum[] getAlertCfgEnumByGroupId(int group){
            ArrayList<AlertCfgEnum> list = new ArrayList<>();
            AlertCfgEnum[] values = AlertCfgEnum.values();
            for(AlertCfgEnum e: values){
                if(e.getGroup() == group){
                    if(e.getValue() != 0) //skip the switch command
                        list.add(e);
                }
            }
            return list.toArray(new AlertCfgEnum[list.size()]);
        }
    }
    
    static Properties validConfigFormat(Properties aProp)throws Exception{
        Properties validPro = new Properties();

        final int SNMP_GROUP = 5;

        boolean isRootExit = aProp.containsKey(AlertCfgEnum.polling.getName());
        if(! isRootExit){
            throw new Exception("The "+AlertCfgEnum.polling.getName()+" can not be found.");
        }
        //validate the value
        validProperty(AlertCfgEnum.polling,AlertCfgEnum.polling.getName(), aProp.getProperty(AlertCfgEnum.polling.getName()));
        // validProperty has already rejected a null or empty value, so toLowerCase is safe; switch
        // values are stored lowercased.
        validPro.setProperty(AlertCfgEnum.polling.getName(), aProp.getProperty(AlertCfgEnum.polling.getName()).toLowerCase(Locale.ENGLISH));
                
        if(aProp.getProperty(AlertCfgEnum.polling.getName()).equalsIgnoreCase("true")){
            AlertCfgEnum[] values = AlertCfgEnum.values();
            // polling also has code 0, so it is validated again in this loop, and as group 1's
            // switch it pulls in pollinginterval.
            List<AlertCfgEnum> eList = Arrays.asList(values).stream().filter(obj -> obj.getValue() == 0).collect(Collectors.toList());
            for(AlertCfgEnum alertCfgEnum :eList){
                String key = alertCfgEnum.getName();
                boolean isContainKey = aProp.containsKey(key);
                if( !isContainKey){
                    throw new Exception("The "+key+" can not be found.");
                }
                //validate the value
                String value = aProp.getProperty(key);
                validProperty(alertCfgEnum,key,value);
                validPro.setProperty(key,value.toLowerCase(Locale.ENGLISH));
                
                // The value is already known to be true or false in any case, so this regex just
                // tests for true.
                if(value.matches("([tT][rR][uU][eE])")){
                    int group = alertCfgEnum.getGroup();
                    if(group == SNMP_GROUP){
                        SNMPConfigValidateUtil.checkSNMPTrapProperity(aProp,validPro);
                    }else{
                        AlertCfgEnum [] items = AlertCfgEnum.getAlertCfgEnumByGroupId(group);
                        for(AlertCfgEnum alertCfgEnum2 :items){
                            checkProperityInternal(alertCfgEnum2,aProp,validPro); //exceptions will be throw
                        }
                    }
                }
            }
        }
        return validPro;
    }
    
    /**
     * Null or empty values are rejected before any type check runs. pollinginterval is checked
     * both as numeric and as greater than 2: "2" fails, "3" passes, and a value too large for int
     * makes parseInt throw.
     */
    static void validProperty(AlertCfgEnum cfgEnum,String key ,String value) throws Exception{
        
        if(null == value ||  value.length() == 0){
            throw new Exception("The value of "+key+" can not be empty.");
        }
        
        if(cfgEnum.getValue() == 0){
            isBooleanString(key,value);
        }
        if(cfgEnum.getValue() == 1){
            isNumeric(key,value);
        }
        
        if(cfgEnum.getValue() == 3){
            isValidEmail(key,value);
        }
        
        if(cfgEnum.getValue() == 5){
            isEncryptionString(key,value);
        }
        
        if(AlertCfgEnum.pollinginterval == cfgEnum){
            int v = Integer.parseInt(value);
            if(v <= 2){
                throw new Exception("The "+key+" must be larger than 2 seconds.");
            }
        }
    }
    
    static void isEncryptionString(String key,String aValue)throws Exception{
        boolean isPassed = aValue.matches("^None$||^SSL$||^TLS$");
        if( ! isPassed ){
            throw new Exception("The "+key+" is not valid value.(Must be None, SSL or TLS)");
        }
    }
    
    static void isBooleanString(String key,String aValue)throws Exception{
        boolean isPassed =  aValue.matches("([tT][rR][uU][eE]|[fF][aA][lL][sS][eE])");         
        if( ! isPassed ){
            throw new Exception("The "+key+" is not a valid value.");
        }
    }
    
    static void isNumeric( String key,String aValue)throws Exception{
        // Accepts digit strings with at least one non-zero digit, or a lone 0. "007" passes, while
        // "00", "-1" and "" fail.
        boolean isPassed = aValue.matches("^[0-9]*[1-9][0-9]*$|[0]");         
        if( ! isPassed ){
            throw new Exception("The "+key+" is not a valid integer value.");
        }
    }
    
    static void isValidEmail( String key,String aValue) throws Exception{
        
        String  [] values = StringUtils.splitByWholeSeparator(aValue,","); 
        for(String v: values){
            boolean isPassed = v.matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
            if( ! isPassed || v.length() == 0){
                throw new Exception("The "+key+" is not valid email format.");
            }            
        }
    }
    
    static void isValidSMTP( String key,String aValue) throws Exception{
        
        String  [] values = StringUtils.splitByWholeSeparator(aValue,","); 
        for(String v: values){
            // Each part needs at least two characters, then a dot and a 2–4 letter suffix:
            // mail.example.com passes, localhost fails.
            boolean isPassed = v.matches("^[a-zA-Z0-9._-]+[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
            if( ! isPassed || v.length() == 0){
                throw new Exception("The "+key+" is not valid email format.");
            }            
        }
    }
    
    public static void main(String[] args) {
        // The empty alternatives between the || pairs only match an empty string, so the pattern
        // effectively accepts an IPv4 address, an IPv4 address with a port of up to three digits,
        // localhost, or a lowercase dotted host name.
        String re = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}"
                +"||[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}"
                +"||localhost"
                +"||^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}$";
        
        System.out.println("localhost".matches(re));
        // This prints false because the last label, example, has seven letters and the host
        // alternative allows two to five.
        System.out.println("monitor.host.example".matches(re));        
    }
    
    /**
     * Copies a group key's value unchanged, without lowercasing, after the same checks as any
     * other key. A password is then overwritten with its EncryptorUtil.encode result, so the
     * returned Properties holds the encoded form.
     */
    private static void checkProperityInternal(AlertCfgEnum alertCfg,Properties alertProp,Properties pollingProp)throws Exception{        
        
        String keyChild = alertCfg.getName();
        if( !alertProp.containsKey(keyChild)){
            throw new Exception("The "+keyChild+" can not be found.");
        }
        
        String valueChild = alertProp.getProperty(keyChild);
        validProperty(alertCfg,keyChild,valueChild);
        pollingProp.setProperty(keyChild, valueChild);
        if(AlertCfgEnum.password == alertCfg){
            String result = EncryptorUtil.encode(valueChild);
            pollingProp.setProperty(AlertCfgEnum.password.getName(),result);
        }
        
    }
}
