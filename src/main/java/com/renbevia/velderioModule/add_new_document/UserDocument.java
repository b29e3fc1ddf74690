/*
 * Jackson bean for one document, read from the server's JSON under image_data, image_type and
 * type_id, with unknown fields skipped. The two constructors set newUploaded apart: it is false
 * for parsed documents and true for ones made on the device.
 */
package com.renbevia.velderioModule.add_new_document;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One file of the account's documents: its name, Base64 data and type. A file picked on the device
 * is new until it is sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDocument {
    private String name;
    private String imageData;
    private String imageType;
    private int typeId;
    private boolean newUploaded;

    /**
     * Used by Jackson; newUploaded stays false, so a document parsed from the server never counts
     * as new.
     */
    public UserDocument() {
    }

    /**
     * imageType stays null here; only the name, data and type are known for a picked file.
     */
    public UserDocument(String name, String imageData, int typeId) {
        this.name = name;
        this.imageData = imageData;
        this.typeId = typeId;
        this.newUploaded = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageData() {
        return imageData;
    }

    @JsonProperty("image_data")
    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getImageType() {
        return imageType;
    }

    @JsonProperty("image_type")
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public int getTypeId() {
        return typeId;
    }

    @JsonProperty("type_id")
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @JsonIgnore
    public boolean isNewUploaded() {
        return newUploaded;
    }

    public void setNewUploaded(boolean newUploaded) {
        this.newUploaded = newUploaded;
    }
}
