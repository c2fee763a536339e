/*
 * Holds the product keys read from a BMC, together with the BMC MAC addresses and date needed to
 * judge them. It answers whether a given software key, or the all-software key, is valid and
 * unexpired. Keys with a zero expiration time are rewritten to NEVER_EXPIRED_DATE at construction,
 * and every later check treats that date as always valid. Expiry is compared against the BMC date,
 * or the local time if none was set. Validity compares each key's secret data with the output of
 * b.a for each known MAC. A shared Jackson mapper with a custom SWIDInterface deserializer turns
 * JSON into ProductKey objects.
 */
package com.velvera.ssm.ipmi.productkey;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDImpl;
import com.velvera.swproductkey.SWIDInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.b;

public class ProductKeyResult extends Result {
    private static final long serialVersionUID = 1L;
    private List<ProductKey> productKeys;
    /**
     * An insertion-ordered set, so setMACs ignores duplicates and isInvalide tries MACs in the
     * order they were added.
     */
    private Set<String> macs = new LinkedHashSet<>();
    // Current date of BMC
    private Date bmcDate;
    private static final String EXPIRED = "Expired", INVALID = "Invalid";

    /**
     * When true, getProductKeys appends a synthetic OOB key that is never stored in productKeys.
     */
    private boolean hasOOBKey = false;
    static final TypeReference<SWIDImpl> swIDType = new TypeReference<SWIDImpl>() {};
    
    /**
     * Expiration date that marks a key as never expiring.
     */
    static final Date NEVER_EXPIRED_DATE = new Date(92496038400000L);
    
    /**
     * A scalar token becomes the SWIDEnum constant of that name, and valueOf throws for an unknown
     * name. An object with both id and displayName becomes SWIDImpl through the shared mapper.
     * Other objects and arrays give null.
     */
    private final static JsonDeserializer<SWIDInterface> valueDeser = new JsonDeserializer<SWIDInterface>() {
        public SWIDInterface deserialize(JsonParser p, DeserializationContext ctxt) throws IOException,
        JacksonException {
            if(!p.isExpectedStartArrayToken() && !p.isExpectedStartObjectToken())
                return SWIDEnum.valueOf(p.getValueAsString());
            if(p.isExpectedStartObjectToken()) {
                ObjectNode n  = (ObjectNode) p.readValueAsTree();
                if (n.has("id") && n.has("displayName")) {
                    return mapper.convertValue(n, swIDType);
                }
                return null;
            }
            return null;
        }};
    
    /**
     * valueDeser refers to this field, which works because the field is read only during
     * deserialization, after class initialization has set it.
     */
    static ObjectMapper mapper = JacksonUtil.createMapper(new SimpleModule()
            .addDeserializer(SWIDInterface.class, valueDeser));
    
    /**
     * Constructor of ProductKeyResult 
     * @param e Exception to be added 
     */
    public ProductKeyResult(Exception e) {
        this(false, new ArrayList<>());
        addException(e);
    }

    /**
     * Constructor of ProductKeyResult 
     * @param hasOOBKey The value indicates whether the OOB key stored in BMC 
     */
    public ProductKeyResult(boolean hasOOBKey) {
        this(hasOOBKey, new ArrayList<>());
    }

    public ProductKeyResult(boolean hasOOBKey, List<ProductKey> keys) {
        // Null becomes an immutable empty list; otherwise the list is copied shallowly. Because
        // the copy shares the ProductKey objects, the expiration rewrite below also changes the
        // keys the caller passed in.
        this.productKeys = keys == null ? Collections.emptyList() : new ArrayList<>(keys);
        this.productKeys.forEach(p -> {
            if(p.getExpirationDate().getTime() == 0) 
                p.setExpirationDate(NEVER_EXPIRED_DATE);
        });
        this.hasOOBKey = hasOOBKey;
    }

    public ProductKeyResult(boolean hasOOBKey, ProductKeyResult fetched) {
        this(hasOOBKey, fetched.productKeys);
        // Shares the fetched result's MAC set and Date objects rather than copying them, so a
        // later setMACs on either result affects both.
        macs = fetched.macs;
        bmcDate = fetched.bmcDate;
    }

    public boolean hasOOBKey() {
        return hasOOBKey;
    }

    public boolean hasSpecifiedKeyActivated(SWIDEnum swide) {
        // Matches on the SWID number; findAny stops at the first valid, unexpired key for that
        // software.
        Optional<ProductKey> optional = productKeys.stream()
            .filter(p -> p.getSWID() == swide.getID() ? true : false)
            .filter(this::isValidAndNonExpired).findAny();           
        return optional.isPresent();
    }

    public boolean isActivated() {
        Optional<ProductKey> optional = productKeys.stream()
            .filter(p -> p.getSWID() == SWIDEnum.SWID_ALL.getID() ? true : false)
            .filter(this::isValidAndNonExpired).findAny();           
        return optional.isPresent();
    }
    
    /**
     * List of keys which is invalid or expired linking its status as the value.
     * @return List of pairs(key/value)
     */
    public List<Map<String, String>> getInvalidKeyState() {
        // Never-expiring keys are skipped. Each remaining key gives a one-entry map of its
        // software name to Expired or Invalid, with expiry taking precedence. Keys that are
        // neither give empty maps, which are dropped; for example, one expired key plus one good
        // key gives a single map.
        return productKeys.stream()
            .filter(k -> !k.getExpirationDate().equals(NEVER_EXPIRED_DATE))
            .map(k -> {
            Map<String, String> map = new HashMap<>();
            if(isExpired(k)){
                map.put(k.getSWName(), EXPIRED);
            } else if (isInvalide(k)) {
                map.put(k.getSWName(), INVALID);
            }
            return map;
        }).filter(m -> m.size() != 0).collect(Collectors.toList());
    }

    /**
     * protection copy
     */
    public List<ProductKey> getProductKeys() {
        // Returns a copy, so callers can add to or remove from it without touching productKeys.
        List<ProductKey> list = new ArrayList<>(productKeys);
        /* Add the OOB key into the list if it exists.
         */
        if (hasOOBKey) {
            ProductKey key = new ProductKey();
            key.setSWID(OOBKey.get());
            key.setExpirationDate(NEVER_EXPIRED_DATE);
            list.add(key);
        }
        return list;
    }

    private boolean isExpired(ProductKey k) {
        Date date = getBmcDate();
        // The test is strictly greater, so a key expiring exactly at the BMC date is still treated
        // as unexpired.
        if (date.getTime() > k.getExpirationDate().getTime()) {
            return true;
        }
        return false;
    }

    private boolean isInvalide(ProductKey k) {
        // With no MACs, or with no secret data on the key, validity cannot be judged, so the key
        // counts as valid.
        if (macs.size() == 0) {
            return false; //don't check
        }

        byte[] newData = k.getSecretData();
        if (newData == null || newData.length == 0) {
            return false;
        }

        // Equal only when lengths match and every byte matches.
        Predicate<byte[]> match = (a) -> {
            if (newData.length != a.length) {
                return false;
            }

            for (int i = 0; i < newData.length; i++) {
                if (newData[i] != a[i]) {
                    return false;
                }
            }
            return true;
        };

        // A key is valid as soon as one MAC makes b.a return bytes equal to the key's secret data.
        // An exception from b.a just moves on to the next MAC, and the key is invalid only when no
        // MAC matches.
        for (String mac : macs) {
            try {
                byte[] product_key_data = k.getRawSecretData();
                byte[] aesDecode = b.a(mac, product_key_data); 
                if (match.test(aesDecode)) {
                    return false;
                }
            } catch (Exception e) {
                // this MAC does not match; try the next one
            }
        }
        return true;
    }
    
    private boolean isValidAndNonExpired(ProductKey k) {
        // Checked first, so keys rewritten at construction skip the date and MAC comparisons
        // entirely.
        if(k.getExpirationDate().equals(NEVER_EXPIRED_DATE)) return true;
        if(isExpired(k) || isInvalide(k)) return false;
        return true;
    }

    public Date getBmcDate() {
        // Falls back to the local clock once and caches it, so repeated checks within one result
        // use the same instant.
        if (bmcDate == null) {
            bmcDate = new Date();
        }
        return bmcDate;
    }

    public ProductKeyResult setBmcDate(Date date) {
        bmcDate = date;
        return this;
    }

    public ProductKeyResult setMACs(String... mac) {
        Stream.of(mac).forEach(macs::add);
        return this;
    }

    public static ProductKey fromJson(String json) {
        JsonNode node = JacksonUtil.parse(json);        
        return ProductKeyResult.fromJson(node);
    }

    public static ProductKey fromJson(JsonNode node) {
        try {
            // Returns null after printing the stack trace when the JSON cannot be mapped, so a
            // null return means a parse failure.
            return mapper.readValue(node.toString(), ProductKey.class);
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
