// Stand-in for LitePal (org.litepal), which cannot be had here: the model base class, whose save() stores
// the model's fields as a row.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        LitePal.save(this);
        // Always true here, since failures throw; LitePal's save returns false when the row can't
        // be saved.
        return true;
    }
}
