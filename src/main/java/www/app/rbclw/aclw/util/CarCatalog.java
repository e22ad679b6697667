/*
 * Builds a new list on each call with one model per name, in array order. Ids start at 1, and the
 * logo path uses the same number: the third name gets id 3 and "car/3.png".
 */
package www.app.rbclw.aclw.util;

import java.util.ArrayList;
import java.util.List;

import www.app.rbclw.aclw.model.CarModel;

/**
 * The car models a tracker can be registered with; url is the asset path of the model's logo.
 */
public class CarCatalog {
    private static final String[] NAMES = {"大众", "丰田", "本田", "别克", "日产", "奥迪"};

    public static List<CarModel> getAll() {
        List<CarModel> models = new ArrayList<CarModel>();
        for (int i = 0; i < NAMES.length; i++) {
            CarModel model = new CarModel();
            model.setId(i + 1);
            model.setName(NAMES[i]);
            model.setUrl("car/" + (i + 1) + ".png");
            models.add(model);
        }
        return models;
    }
}
