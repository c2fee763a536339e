/*
 * Holds the members every resource shares and turns link objects into ResourceSuppliers that read
 * through the stored client. The uri and webClient fields are never filled from JSON and must be
 * set afterwards through the setters. Subclasses call toSupplier or toSuppliers from their link
 * getters, and nest their Actions, Oem and Links classes under the three inner bases.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the resource classes: the common properties, and suppliers for the links. Also the
 * class a resource is read as when its "@odata.type" matches no resource class.
 */
public class ExternalServiceResourceImpl extends RedfishResponseBodyImpl implements ExternalServiceResource {
    @JsonProperty("@odata.id")
    protected String oDataId;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    /**
     * Set by setUri, never by Jackson; null until then.
     */
    @JsonIgnore
    private URI uri;

    @JsonIgnore
    private WebClient webClient;

    public String getOdataId() {
        return oDataId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @JsonIgnore
    @Override
    public void setUri(URI uri) {
        this.uri = uri;
    }

    @JsonIgnore
    @Override
    public void setWebClient(WebClient webClient) {
        this.webClient = webClient;
    }

    /**
     * A supplier that reads the linked resource through this resource's client.
     */
    protected <T extends ExternalServiceResource> ResourceSupplier<T> toSupplier(ODataId oDataId) {
        // The URI is computed once, when the supplier is made; a link without @odata.id gives null
        // here.
        URI linkUri = oDataId.toUri();
        return new ResourceSupplier<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T get() throws WebClientRequestException {
                // The client field is read when get runs, so setWebClient may come after
                // toSupplier but must come before get, or this throws NullPointerException.
                return (T) webClient.get(linkUri, NO_HEADER);
            }

            @Override
            public URI getUri() {
                return linkUri;
            }
        };
    }

    /**
     * Suppliers of the linked resources; none when oDataIds is null.
     */
    @SuppressWarnings("rawtypes")
    protected List<ResourceSupplier> toSuppliers(List<ODataId> oDataIds) {
        // A fresh mutable list on each call, in the order of oDataIds; for two links it holds two
        // suppliers and sends no request until one of them has get called.
        List<ResourceSupplier> suppliers = new ArrayList<>();
        if (oDataIds != null) {
            for (ODataId oDataId : oDataIds) {
                suppliers.add(toSupplier(oDataId));
            }
        }
        return suppliers;
    }

    /**
     * Base of a resource's "Actions" class.
     */
    public class RedfishActions {
    }

    /**
     * Base of a resource's "Oem" classes.
     */
    public class RedfishOem {
    }

    /**
     * Base of a resource's "Links" class.
     */
    public class RedfishLinks {
    }
}
