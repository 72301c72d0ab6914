package com.galdenor.adapters;

import com.galdenor.models.DishesModel;
import com.galdenor.models.SchoolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The dishes' twin of SchoolAlphabetIndexer: sections by the first letter of the dish titles, which
 * must be sorted. The titles are read once, at construction.
 */
public class DishesAlphabetIndexer extends SchoolAlphabetIndexer {

    public DishesAlphabetIndexer(List<DishesModel.DishesListModel> dishes, String sections) {
        super(titles(dishes), sections);
    }

    /**
     * The indexer reads only names, so each title is carried in a School's name.
     */
    private static List<SchoolModel.School> titles(List<DishesModel.DishesListModel> dishes) {
        List<SchoolModel.School> titles = new ArrayList<>();
        for (DishesModel.DishesListModel dish : dishes) {
            SchoolModel.School title = new SchoolModel.School();
            title.setName(dish.getTitle());
            titles.add(title);
        }
        return titles;
    }
}
