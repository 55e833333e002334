/*
 * Fills a list adapter with every link of the given menus and makes each row a tappable link whose
 * target travels in the row's tag, where the screen's menuClick reads it back.
 */
package app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.api.sequencer.MenuLink;
import edu.umass.livingapp.R;
import menudata.MenuData;
import renvitro.RenviTroCreator;

/**
 * The rows of the drawer's list: the links of the given menus, in order. Each row keeps its link
 * under R.id.left_drawer_list, and a tap hands the row to the screen's menuClick.
 */
final class DrawerMenuAdapter extends ArrayAdapter<MenuLink> {
    private final BaseMenuActivity activity;

    DrawerMenuAdapter(BaseMenuActivity activity, MenuData... menus) {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
        // Null menus are skipped; links keep menu order, then link order, so a link present in two
        // menus appears twice.
        for (MenuData menu : menus) {
            if (menu != null) {
                addAll(menu.getLinks());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework layout's root is a single TextView, which is why the cast holds; a
        // recycled convertView gets its text, tag and listener overwritten.
        TextView row = (TextView) super.getView(position, convertView, parent);
        MenuLink link = getItem(position);
        row.setText(link.getTitle());
        row.setTag(R.id.left_drawer_list, RenviTroCreator.INSTANCE.create(link.getLinkUrl()));
        row.setOnClickListener(activity::menuClick);
        return row;
    }
}
