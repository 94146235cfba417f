/*
 * Builds the request body for sending a product submission: sender, author, barcode, an optional
 * product id, a marketing consent flag and six image strings. The image fields can be replaced
 * through setters after construction, and toJson turns the current state into a Gson object whose
 * keys mostly use hyphens.
 */
package cz.renrezo.databaze_potravin.model;

import com.google.gson.JsonObject;

public class SendProduct {

    private String sender;
    private String author;
    private String barcode;
    private Long productId;
    private Boolean marketingConsent;
    private String imageEan;
    private String imageFront;
    private String imageIngredients;
    private String imageNutritions;
    private String imageManufacturer;
    private String imageAdditional;

    /**
     * Stores all values as given; any of them may be null, which toJson turns into a JSON null,
     * except for productId, which is left out instead.
     */
    public SendProduct(String sender, String author, String barcode, Long productId, Boolean marketingConsent, String imageEan, String imageFront, String imageIngredients, String imageNutritions, String imageManufacturer, String imageAdditional) {
        this.sender = sender;
        this.author = author;
        this.barcode = barcode;
        this.productId = productId;
        this.marketingConsent = marketingConsent;
        this.imageEan = imageEan;
        this.imageFront = imageFront;
        this.imageIngredients = imageIngredients;
        this.imageNutritions = imageNutritions;
        this.imageManufacturer = imageManufacturer;
        this.imageAdditional = imageAdditional;
    }

    /**
     * Builds a new JsonObject from the current fields each time it is called, so images set after
     * construction are included.
     */
    public JsonObject toJson(){
        JsonObject object = new JsonObject();
        object.addProperty("sender", sender);
        object.addProperty("author", author);
        object.addProperty("barcode", barcode);
        // The key is added only for a positive id. For example, null or 0 leaves "product-id" out
        // entirely, while 42 gives "product-id": 42.
        if(productId != null && productId>0) {
            object.addProperty("product-id", productId);
        }
        // marketingConsent is a Boolean wrapper, so null becomes JSON null and not false.
        object.addProperty("marketingConsent", marketingConsent);
        object.addProperty("image-ean", imageEan);
        object.addProperty("image-front", imageFront);
        object.addProperty("image-ingredients", imageIngredients);
        object.addProperty("image-nutritions", imageNutritions);
        object.addProperty("image-manufacturer", imageManufacturer);
        object.addProperty("image-additional", imageAdditional);
        return object;
    }

    // SETTERS
    public void setImageAdditional(String imageAdditional) {
        this.imageAdditional = imageAdditional;
    }

    public void setImageEan(String imageEan) {
        this.imageEan = imageEan;
    }

    public void setImageFront(String imageFront) {
        this.imageFront = imageFront;
    }

    public void setImageIngredients(String imageIngredients) {
        this.imageIngredients = imageIngredients;
    }

    public void setImageManufacturer(String imageManufacturer) {
        this.imageManufacturer = imageManufacturer;
    }

    public void setImageNutritions(String imageNutritions) {
        this.imageNutritions = imageNutritions;
    }
}
