/*
 * Holds one food product record: names and codes, origin countries, price, processors, packagings,
 * a score with its criteria, and lists of additives, ingredients, allergens and photos, plus
 * nutrition values. A product is built in one of three ways: the all-arguments constructor, the
 * constructor that reads a Gson JsonObject, or the Parcel constructor used by CREATOR. It goes out
 * in one of two ways: createJSON, or writeToParcel. createJSON writes the same keys the JSON
 * constructor reads, so a product can round-trip through JSON. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;
import app.util.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONException;

@Keep
public class Product extends ListItem implements Parcelable {

    /**
     * Boxed Long, so it may be null; writeValue and readValue carry that null through a Parcel,
     * and Gson's addProperty writes it as a JSON null.
     */
    private Long id;
    private String name;
    private String description;
    private String weight;
    private String ean;
    /**
     * This list and the other list fields can be null through the setters or the full constructor;
     * the Parcel code accepts null lists, but createJSON iterates them and throws
     * NullPointerException.
     */
    private ArrayList<Label> labels;

    private Category category;

    // Base Info
    private String manufacturer;
    private String supplier;
    private float averagePrice;
    private String durability;
    private String countryManufacture;
    private String countryManufactureCode;
    private String countryOrigin;
    private String countryOriginCode;
    private String privateLabel;
    /**
     * Kept as a Joda DateTime: in JSON it is an ISO string made by AppUtils, and in a Parcel it is
     * a Serializable.
     */
    private DateTime dataFromDate;

    // Processors & Packagings
    private ArrayList<String> processors;
    private ArrayList<String> packagings;

    // Score
    private int score;
    /**
     * Stored as given; nothing in this class derives it from score or from scoreCriterias.
     */
    private int scorePercentage;
    private ArrayList<ScoreCriteria> scoreCriterias;

    // Additives
    private ArrayList<Additive> additives;

    // Ingredients
    private ArrayList<Ingredient> ingredients;

    // Allergens
    private ArrayList<Allergen> allergens;

    // Nutrition Values
    private NutritionValues nutritionValues;

    // Photos
    private ArrayList<Photo> photos;

    /**
     * Stores every reference as passed, without copying, so the caller's lists stay shared with
     * this product. Passing null for category, nutritionValues or any list makes a later
     * createJSON call fail.
     */
    public Product(Long id, String name, String description, String weight, String ean, ArrayList<Label> labels, Category category, String manufacturer, String supplier, float averagePrice, String durability, String countryManufacture, String countryManufactureCode, String countryOrigin, String countryOriginCode, String privateLabel, DateTime dataFromDate, ArrayList<String> processors, ArrayList<String> packagings, int score, int scorePercentage, ArrayList<ScoreCriteria> scoreCriterias, ArrayList<Additive> additives, ArrayList<Ingredient> ingredients, ArrayList<Allergen> allergens, NutritionValues nutritionValues, ArrayList<Photo> photos) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.weight = weight;
        this.ean = ean;
        this.labels = labels;
        this.category = category;
        this.manufacturer = manufacturer;
        this.supplier = supplier;
        this.averagePrice = averagePrice;
        this.durability = durability;
        this.countryManufacture = countryManufacture;
        this.countryManufactureCode = countryManufactureCode;
        this.countryOrigin = countryOrigin;
        this.countryOriginCode = countryOriginCode;
        this.privateLabel = privateLabel;
        this.dataFromDate = dataFromDate;
        this.processors = processors;
        this.packagings = packagings;
        this.score = score;
        this.scorePercentage = scorePercentage;
        this.scoreCriterias = scoreCriterias;
        this.additives = additives;
        this.ingredients = ingredients;
        this.allergens = allergens;
        this.nutritionValues = nutritionValues;
        this.photos = photos;
    }

    /**
     * Builds the JSON form key by key, using each nested type's own serializer. It requires
     * category, nutritionValues and every list to be non-null, because each one is dereferenced
     * without a check.
     */
    public JsonObject createJSON() throws JSONException {
        JsonObject object = new JsonObject();
        // ID
        object.addProperty("id", id);
        // name
        object.addProperty("name", name);
        //description
        object.addProperty("description", description);
        // weight
        object.addProperty("weight", weight);
        // ean
        object.addProperty("ean", ean);
        // labels
        JsonArray labels = new JsonArray();
        // Elements are added in list order, so the JSON array keeps the same order as the list.
        for (Label item : this.labels) {
            labels.add(item.toJson());
        }
        object.add("labels", labels);
        // category
        JsonObject category = this.category.toJson();
        // The category object comes from Category.toJson on the line above; a null category throws
        // there, before this line runs.
        object.add("category", category);
        // manufacturer
        object.addProperty("manufacturer", manufacturer);
        //supplier
        object.addProperty("supplier", supplier);
        //averagePrice
        object.addProperty("averagePrice", averagePrice);
        //durability
        object.addProperty("durability", durability);
        // countryManufacture
        object.addProperty("countryManufacture", countryManufacture);
        // countryManufactureCode
        object.addProperty("countryManufactureCode", countryManufactureCode);
        //countryOrigin
        object.addProperty("countryOrigin", countryOrigin);
        // countryOriginCode
        object.addProperty("countryOriginCode", countryOriginCode);
        // privateLabel
        object.addProperty("privateLabel", privateLabel);
        //dataFromDate
        object.addProperty("dataFromDate", AppUtils.formatIsoDateTime(dataFromDate));
        // Processors and packagings are plain strings, so they become JSON string primitives, not
        // objects.
        JsonArray processors = new JsonArray();
        for (String item : this.processors) {
            processors.add(item);
        }
        object.add("processors", processors);
        JsonArray packagings = new JsonArray();
        for (String item : this.packagings) {
            packagings.add(item);
        }
        object.add("packagings", packagings);

        // Score
        object.addProperty("score", score);
        // Both score values are written as plain numbers next to the criteria array, under the
        // same keys the JSON constructor reads them from.
        object.addProperty("scorePercentage", scorePercentage);
        JsonArray scoreCriterias = new JsonArray();
        for (ScoreCriteria item : this.scoreCriterias) {
            scoreCriterias.add(item.toJson());
        }
        object.add("scoreCriterias", scoreCriterias);

        // Additives
        JsonArray additives = new JsonArray();
        for (Additive item : this.additives) {
            // Additive and Allergen serialize through createJSON, while the other nested types use
            // toJson; each call yields one JsonObject element.
            additives.add(item.createJSON());
        }
        object.add("additives", additives);

        // JsonObject from ingredient
        JsonArray ingredients = new JsonArray();
        for (Ingredient item : this.ingredients) {
            ingredients.add(item.toJson());
        }
        object.add("ingredients", ingredients);

        //Allergens
        JsonArray allergens = new JsonArray();
        for (Allergen item : this.allergens) {
            allergens.add(item.createJSON());
        }
        object.add("allergens", allergens);
        //NutritionValues
        object.add("nutritionValues", nutritionValues.toJson());

        //Photos
        JsonArray photos = new JsonArray();
        // Photos are written last; nutritionValues goes just before them, and it must be non-null
        // as well.
        for (Photo item : this.photos) {
            photos.add(item.toJson());
        }
        object.add("photos", photos);
        // The returned object is newly built on each call, so changing it does not affect this
        // product.
        return object;
    }

    // Reads a product from its JSON form
    public Product(JsonObject mainObject) throws JSONException {
        //Read ID
        this.id = JsonFieldReader.readLong(mainObject, "id");
        //Read Name
        this.name = JsonFieldReader.readString(mainObject, "name");
        //Read description
        this.description = JsonFieldReader.readString(mainObject, "description");
        //Read weight
        this.weight = JsonFieldReader.readString(mainObject, "weight");
        //Read ean
        this.ean = JsonFieldReader.readString(mainObject, "ean");
        //Read labels
        ArrayList<Label> labels = new ArrayList<>();
        // Every element of the array must be a JSON object, because Gson's getAsJsonObject throws
        // IllegalStateException for any other element type.
        JsonArray labelsAll = JsonFieldReader.readArray(mainObject, "labels");
        for (int i = 0; i < labelsAll.size(); i++) {
            labels.add(new Label(labelsAll.get(i).getAsJsonObject()));
        }
        // The constructor fills a local list first and assigns the field only after the whole
        // array has been read.
        this.labels = labels;
        //Read category
        this.category = new Category(JsonFieldReader.readObject(mainObject, "category"));
        //Read manufacturer
        this.manufacturer = JsonFieldReader.readString(mainObject, "manufacturer");
        //Read supplier
        this.supplier = JsonFieldReader.readString(mainObject, "supplier");
        //Read averagePrice
        this.averagePrice = JsonFieldReader.readFloat(mainObject, "averagePrice");
        //durability
        this.durability = JsonFieldReader.readString(mainObject, "durability");
        //Read countryManufacture
        this.countryManufacture = JsonFieldReader.readString(mainObject, "countryManufacture");
        //Read countryManufactureCode
        this.countryManufactureCode = JsonFieldReader.readString(mainObject, "countryManufactureCode");
        //Read countryOrigin
        this.countryOrigin = JsonFieldReader.readString(mainObject, "countryOrigin");
        //Read countryOriginCode
        this.countryOriginCode = JsonFieldReader.readString(mainObject, "countryOriginCode");
        //Read privateLabel
        this.privateLabel = JsonFieldReader.readString(mainObject, "privateLabel");
        //Read dataFromDate
        String date = JsonFieldReader.readString(mainObject, "dataFromDate");
        // A non-empty string is parsed by AppUtils.parseDateTime. An empty string stores the
        // current time instead, so re-serializing such a product writes that moment rather than an
        // empty value.
        if (!date.equals("")) {
            this.dataFromDate = AppUtils.parseDateTime(date);
        } else {
            this.dataFromDate = new DateTime(System.currentTimeMillis());
        }
        //Read processors
        ArrayList<String> processors = new ArrayList<>();
        JsonArray processorsArray = JsonFieldReader.readArray(mainObject, "processors");
        for (int i = 0; i < processorsArray.size(); i++) {
            // getAsString expects each element to be a primitive; an object or array element makes
            // Gson throw.
            processors.add(processorsArray.get(i).getAsString());
        }
        this.processors = processors;
        //Read packagings
        ArrayList<String> packagings = new ArrayList<>();
        JsonArray packagingsArray = JsonFieldReader.readArray(mainObject, "packagings");
        for (int i = 0; i < packagingsArray.size(); i++) {
            packagings.add(packagingsArray.get(i).getAsString());
        }
        this.packagings = packagings;
        //Read score
        this.score = JsonFieldReader.readInt(mainObject, "score");
        //Read scorePercentage
        this.scorePercentage = JsonFieldReader.readInt(mainObject, "scorePercentage");
        //Read scoreCriterias
        ArrayList<ScoreCriteria> scoreCriterias = new ArrayList<>();
        JsonArray scoreCriteriasArray = JsonFieldReader.readArray(mainObject, "scoreCriterias");
        for (int i = 0; i < scoreCriteriasArray.size(); i++) {
            // Each criterion is read by its own JSON constructor, which reads the keys criterion,
            // note and points.
            scoreCriterias.add(new ScoreCriteria(scoreCriteriasArray.get(i).getAsJsonObject()));
        }
        this.scoreCriterias = scoreCriterias;
        //Read additives
        ArrayList<Additive> additives = new ArrayList<>();
        JsonArray additivesArray = JsonFieldReader.readArray(mainObject, "additives");
        for (int i = 0; i < additivesArray.size(); i++) {
            additives.add(new Additive(additivesArray.get(i).getAsJsonObject()));
        }
        this.additives = additives;
        //Read ingredients
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        JsonArray ingredientsArray = JsonFieldReader.readArray(mainObject, "ingredients");
        for (int i = 0; i < ingredientsArray.size(); i++) {
            ingredients.add(new Ingredient(ingredientsArray.get(i).getAsJsonObject()));
        }
        this.ingredients = ingredients;
        //Read allergens
        ArrayList<Allergen> allergens = new ArrayList<>();
        JsonArray allergensArray = JsonFieldReader.readArray(mainObject, "allergens");
        for (int i = 0; i < allergensArray.size(); i++) {
            allergens.add(new Allergen(allergensArray.get(i).getAsJsonObject()));
        }
        this.allergens = allergens;
        //Read nutritionValues
        this.nutritionValues = new NutritionValues(JsonFieldReader.readObject(mainObject, "nutritionValues"));
        //Read photos
        ArrayList<Photo> photos = new ArrayList<>();
        JsonArray photosArray = JsonFieldReader.readArray(mainObject, "photos");
        for (int i = 0; i < photosArray.size(); i++) {
            photos.add(new Photo(photosArray.get(i).getAsJsonObject()));
        }
        // After this line every list field holds a non-null list, so createJSON on a product built
        // from JSON passes its list iterations.
        this.photos = photos;
    }


    // GETTERS
    public ArrayList<Additive> getAdditives() {
        // Returns the field itself, not a copy; this list getter and the others share that
        // behaviour, so changes by the caller change this product.
        return this.additives;
    }

    public ArrayList<Allergen> getAllergens() {
        return this.allergens;
    }

    public float getAveragePrice() {
        return this.averagePrice;
    }

    public Category getCategory() {
        return this.category;
    }

    public String getCountryManufacture() {
        return this.countryManufacture;
    }

    public String getCountryManufactureCode() {
        return this.countryManufactureCode;
    }

    public String getCountryOrigin() {
        return this.countryOrigin;
    }

    public String getCountryOriginCode() {
        return this.countryOriginCode;
    }

    public DateTime getDataFromDate() {
        return this.dataFromDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDurability() {
        return this.durability;
    }

    public String getEan() {
        return this.ean;
    }

    public Long getId() {
        return this.id;
    }

    public ArrayList<Ingredient> getIngredients() {
        return this.ingredients;
    }

    public ArrayList<Label> getLabels() {
        return this.labels;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getName() {
        return this.name;
    }

    public NutritionValues getNutritionValues() {
        return this.nutritionValues;
    }

    public ArrayList<String> getPackagings() {
        return this.packagings;
    }

    public ArrayList<Photo> getPhotos() {
        return this.photos;
    }

    public String getPrivateLabel() {
        return this.privateLabel;
    }

    public ArrayList<String> getProcessors() {
        return this.processors;
    }

    public int getScore() {
        return this.score;
    }

    public ArrayList<ScoreCriteria> getScoreCriterias() {
        return this.scoreCriterias;
    }

    public int getScorePercentage() {
        return this.scorePercentage;
    }

    public String getSupplier() {
        return this.supplier;
    }

    public String getWeight() {
        return this.weight;
    }

    /**
     * Returns true on the first allergen whose isInSet reports a match against the user's set. It
     * returns false when either side is null or empty. For example, an empty userAllergens set
     * gives false without looking at any allergen.
     */
    public boolean isUserAllergic(Set<String> userAllergens) {
        if (allergens != null && !allergens.isEmpty() && userAllergens != null && !userAllergens.isEmpty()) {
            for (Allergen allergen : allergens) {
                // Stops at the first match; the allergens after it are not checked.
                if (allergen.isInSet(userAllergens)) {
                    return true;
                }
            }
        }
        return false;
    }

    // SETTERS
    public void setAdditives(ArrayList<Additive> additives) {
        // Replaces the list reference. A null set here makes createJSON throw later, but a Parcel
        // write still works.
        this.additives = additives;
    }

    public void setAllergens(ArrayList<Allergen> allergens) {
        this.allergens = allergens;
    }

    public void setAveragePrice(float averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCountryManufacture(String countryManufacture) {
        this.countryManufacture = countryManufacture;
    }

    public void setCountryManufactureCode(String countryManufactureCode) {
        this.countryManufactureCode = countryManufactureCode;
    }

    public void setCountryOrigin(String countryOrigin) {
        this.countryOrigin = countryOrigin;
    }

    public void setCountryOriginCode(String countryOriginCode) {
        this.countryOriginCode = countryOriginCode;
    }

    public void setDataFromDate(DateTime dataFromDate) {
        this.dataFromDate = dataFromDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDurability(String durability) {
        this.durability = durability;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIngredients(ArrayList<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public void setLabels(ArrayList<Label> labels) {
        this.labels = labels;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNutritionValues(NutritionValues nutritionValues) {
        this.nutritionValues = nutritionValues;
    }

    public void setPackagings(ArrayList<String> packagings) {
        this.packagings = packagings;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public void setPrivateLabel(String privateLabel) {
        this.privateLabel = privateLabel;
    }

    public void setProcessors(ArrayList<String> processors) {
        this.processors = processors;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreCriterias(ArrayList<ScoreCriteria> scoreCriterias) {
        this.scoreCriterias = scoreCriterias;
    }

    public void setScorePercentage(int scorePercentage) {
        this.scorePercentage = scorePercentage;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        // Zero means that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the Parcel format: the Parcel constructor reads the fields in
        // exactly this order, so adding or moving a field here means the same change there.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.weight);
        dest.writeString(this.ean);
        // writeTypedList writes a length followed by each element's own writeToParcel; a null list
        // is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.labels);
        // Category and NutritionValues are written with their class names, so they are read back
        // with readParcelable and a class loader.
        dest.writeParcelable(this.category, flags);
        dest.writeString(this.manufacturer);
        dest.writeString(this.supplier);
        dest.writeFloat(this.averagePrice);
        dest.writeString(this.durability);
        dest.writeString(this.countryManufacture);
        dest.writeString(this.countryManufactureCode);
        dest.writeString(this.countryOrigin);
        dest.writeString(this.countryOriginCode);
        dest.writeString(this.privateLabel);
        // Java serialization of the DateTime; null is carried through, and the read side casts it
        // back.
        dest.writeSerializable(this.dataFromDate);
        dest.writeStringList(this.processors);
        dest.writeStringList(this.packagings);
        dest.writeInt(this.score);
        dest.writeInt(this.scorePercentage);
        dest.writeTypedList(this.scoreCriterias);
        dest.writeTypedList(this.additives);
        dest.writeTypedList(this.ingredients);
        dest.writeTypedList(this.allergens);
        dest.writeParcelable(this.nutritionValues, flags);
        dest.writeTypedList(this.photos);
    }

    protected Product(Parcel in) {
        // Reads in the same order as writeToParcel. The value written by writeValue is read back
        // as a Long or as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.weight = in.readString();
        this.ean = in.readString();
        // Each nested list is rebuilt with its element type's CREATOR, which must match what
        // writeTypedList stored.
        this.labels = in.createTypedArrayList(Label.CREATOR);
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.manufacturer = in.readString();
        this.supplier = in.readString();
        this.averagePrice = in.readFloat();
        this.durability = in.readString();
        this.countryManufacture = in.readString();
        this.countryManufactureCode = in.readString();
        this.countryOrigin = in.readString();
        this.countryOriginCode = in.readString();
        this.privateLabel = in.readString();
        this.dataFromDate = (DateTime) in.readSerializable();
        this.processors = in.createStringArrayList();
        this.packagings = in.createStringArrayList();
        this.score = in.readInt();
        this.scorePercentage = in.readInt();
        this.scoreCriterias = in.createTypedArrayList(ScoreCriteria.CREATOR);
        this.additives = in.createTypedArrayList(Additive.CREATOR);
        this.ingredients = in.createTypedArrayList(Ingredient.CREATOR);
        this.allergens = in.createTypedArrayList(Allergen.CREATOR);
        this.nutritionValues = in.readParcelable(NutritionValues.class.getClassLoader());
        this.photos = in.createTypedArrayList(Photo.CREATOR);
    }

    /**
     * Android uses this to rebuild Product instances and arrays from a Parcel, for example when a
     * product is passed between components.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
