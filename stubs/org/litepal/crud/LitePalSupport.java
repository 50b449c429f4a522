package org.litepal.crud;

import org.litepal.LitePal;

/** Stand-in for LitePal's model base class: save() stores the model's fields as a row. */
public class LitePalSupport {

    public boolean save() {
        LitePal.save(this);
        return true;
    }
}
