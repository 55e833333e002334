/*
 * Turns a layout resource id into a generated binding for a single inflated view, and turns a
 * binding tag back into a layout id. Both directions go through layoutIds: getDataBinder maps the
 * id to an index and checks the view's tag, and getLayoutId parses the tag and accepts only ids
 * present in that map. The array overload of getDataBinder only validates tags and returns no
 * binding. collectDependencies adds the data binding library's own base adapters mapper, and
 * convertBrIdToString names the binding variable ids.
 */
package welbemex.tordelor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import edu.umass.livingapp.databinding.ActivityFullScreenPluginBindingImpl;
import edu.umass.livingapp.databinding.BottomNavigationViewModelBindingImpl;
import edu.umass.livingapp.databinding.CloseUserMenuViewModelBindingImpl;
import edu.umass.livingapp.databinding.CommunicateMessageViewModelBindingImpl;
import edu.umass.livingapp.databinding.ConnectivitySnackbarBindingImpl;
import edu.umass.livingapp.databinding.ContentViewModelBindingImpl;
import edu.umass.livingapp.databinding.FragmentLoginBindingImpl;
import edu.umass.livingapp.databinding.InternalBrowserControlViewModelBindingImpl;
import edu.umass.livingapp.databinding.MessageCenterViewModelBindingImpl;
import edu.umass.livingapp.databinding.NavigationMenuFooterViewModelBindingImpl;
import edu.umass.livingapp.databinding.NavigationMenuLinkViewModelBindingImpl;
import edu.umass.livingapp.databinding.NavigationMenuSectionHeaderViewModelBindingImpl;
import edu.umass.livingapp.databinding.NavigationMenuSectionHeadingViewModelBindingImpl;
import edu.umass.livingapp.databinding.NavigationMenuViewModelBindingImpl;
import edu.umass.livingapp.databinding.ScreenViewModelBindingImpl;
import edu.umass.livingapp.databinding.SplashDialogFragmentViewModelBindingImpl;
import edu.umass.livingapp.databinding.SplashViewModelBindingImpl;
import edu.umass.livingapp.databinding.TabbedContentViewModelBindingImpl;
import edu.umass.livingapp.databinding.ToolbarViewModelBindingImpl;
import edu.umass.livingapp.databinding.UserMenuSectionHeadingViewModelBindingImpl;
import edu.umass.livingapp.databinding.UserMenuSectionLinkViewModelBindingImpl;
import edu.umass.livingapp.databinding.UserMenuViewModelBindingImpl;
import edu.umass.livingapp.databinding.ViewModelDataBinding;
import edu.umass.livingapp.databinding.ViewPagerViewModelBindingImpl;
import edu.umass.livingapp.databinding.WebContentViewModelBindingImpl;
import edu.umass.livingapp.databinding.WebViewViewModelBindingImpl;

import edu.umass.livingapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their generated binding classes. Every layout gets a
 * dense index from 1 to 25, and the switch in getDataBinder dispatches on that index rather than on the raw
 * resource id.
 */
public class DataBinderMapperImpl extends DataBinderMapper
{
    /**
     * Key is an R.layout id and value is that layout's index. SparseIntArray.get returns 0 for a
     * missing key, so 0 means "not one of these layouts" and every index must stay positive.
     * Adding a layout takes a new unique index, a new case in getDataBinder and a new import.
     */
    public static final SparseIntArray layoutIds;
    
    static {
        (layoutIds = new SparseIntArray(25)).put(R.layout.activity_full_screen_plugin, 1);
        // Indices follow the alphabetical order of the layout names. The initial capacity of 25
        // matches the 25 entries, so the array does not grow while this block runs.
        DataBinderMapperImpl.layoutIds.put(R.layout.bottom_navigation_view_model, 2);
        DataBinderMapperImpl.layoutIds.put(R.layout.close_user_menu_view_model, 3);
        DataBinderMapperImpl.layoutIds.put(R.layout.communicate_message_view_model, 4);
        DataBinderMapperImpl.layoutIds.put(R.layout.connectivity_snackbar, 5);
        DataBinderMapperImpl.layoutIds.put(R.layout.content_view_model, 6);
        DataBinderMapperImpl.layoutIds.put(R.layout.fragment_login, 7);
        DataBinderMapperImpl.layoutIds.put(R.layout.internal_browser_control_view_model, 8);
        DataBinderMapperImpl.layoutIds.put(R.layout.message_center_view_model, 9);
        DataBinderMapperImpl.layoutIds.put(R.layout.navigation_menu_footer_view_model, 10);
        DataBinderMapperImpl.layoutIds.put(R.layout.navigation_menu_link_view_model, 11);
        DataBinderMapperImpl.layoutIds.put(R.layout.navigation_menu_section_header_view_model, 12);
        DataBinderMapperImpl.layoutIds.put(R.layout.navigation_menu_section_heading_view_model, 13);
        DataBinderMapperImpl.layoutIds.put(R.layout.navigation_menu_view_model, 14);
        DataBinderMapperImpl.layoutIds.put(R.layout.screen_view_model, 15);
        DataBinderMapperImpl.layoutIds.put(R.layout.splash_dialog_fragment_view_model, 16);
        DataBinderMapperImpl.layoutIds.put(R.layout.splash_view_model, 17);
        DataBinderMapperImpl.layoutIds.put(R.layout.tabbed_content_view_model, 18);
        DataBinderMapperImpl.layoutIds.put(R.layout.toolbar_view_model, 19);
        DataBinderMapperImpl.layoutIds.put(R.layout.user_menu_section_heading_view_model, 20);
        DataBinderMapperImpl.layoutIds.put(R.layout.user_menu_section_link_view_model, 21);
        DataBinderMapperImpl.layoutIds.put(R.layout.user_menu_view_model, 22);
        DataBinderMapperImpl.layoutIds.put(R.layout.view_pager_view_model, 23);
        DataBinderMapperImpl.layoutIds.put(R.layout.web_content_view_model, 24);
        DataBinderMapperImpl.layoutIds.put(R.layout.web_view_view_model, 25);
    }
    
    /**
     * Returns a one-element list holding the data binding library's base adapters mapper, so the
     * runtime can also consult that mapper.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Raw list sized for its single element.
        final ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
    
    /**
     * Resolves in two steps: layout id to index through layoutIds, then index to binding class,
     * with the view's tag checked against the expected name. For example,
     * R.layout.toolbar_view_model maps to 19, and a view tagged "layout/toolbar_view_model_0"
     * yields a ToolbarViewModelBindingImpl.
     */
    @Override
    public final ViewDataBinding getDataBinder(final DataBindingComponent component, final View view, int n) {
        // The parameter is reused: from here on it holds the index, not the resource id. An
        // unknown layout gives 0.
        n = DataBinderMapperImpl.layoutIds.get(n);
        if (n > 0) {
            // The tag check runs before the switch, so any mapped layout inflated without a tag
            // fails with a RuntimeException, whatever its index.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The cases run from 25 down to 1. Order has no effect on a switch, but each case must
            // pair an index with the layout put under that index in the static block.
            switch (n) {
                case 25: {
                    // Only the "_0" tag is accepted for each layout. Any other tag on a mapped
                    // layout throws IllegalArgumentException naming the tag received.
                    if ("layout/web_view_view_model_0".equals(tag)) {
                        return new WebViewViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for web_view_view_model is invalid. Received: " + tag);
                }
                case 24: {
                    if ("layout/web_content_view_model_0".equals(tag)) {
                        return new WebContentViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for web_content_view_model is invalid. Received: " + tag);
                }
                case 23: {
                    if ("layout/view_pager_view_model_0".equals(tag)) {
                        return new ViewPagerViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for view_pager_view_model is invalid. Received: " + tag);
                }
                case 22: {
                    if ("layout/user_menu_view_model_0".equals(tag)) {
                        return new UserMenuViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for user_menu_view_model is invalid. Received: " + tag);
                }
                case 21: {
                    if ("layout/user_menu_section_link_view_model_0".equals(tag)) {
                        return new UserMenuSectionLinkViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for user_menu_section_link_view_model is invalid. Received: " + tag);
                }
                case 20: {
                    if ("layout/user_menu_section_heading_view_model_0".equals(tag)) {
                        return new UserMenuSectionHeadingViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for user_menu_section_heading_view_model is invalid. Received: " + tag);
                }
                case 19: {
                    if ("layout/toolbar_view_model_0".equals(tag)) {
                        return new ToolbarViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar_view_model is invalid. Received: " + tag);
                }
                case 18: {
                    if ("layout/tabbed_content_view_model_0".equals(tag)) {
                        return new TabbedContentViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for tabbed_content_view_model is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/splash_view_model_0".equals(tag)) {
                        return new SplashViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for splash_view_model is invalid. Received: " + tag);
                }
                case 16: {
                    if ("layout/splash_dialog_fragment_view_model_0".equals(tag)) {
                        return new SplashDialogFragmentViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for splash_dialog_fragment_view_model is invalid. Received: " + tag);
                }
                case 15: {
                    if ("layout/screen_view_model_0".equals(tag)) {
                        return new ScreenViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for screen_view_model is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/navigation_menu_view_model_0".equals(tag)) {
                        return new NavigationMenuViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for navigation_menu_view_model is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/navigation_menu_section_heading_view_model_0".equals(tag)) {
                        return new NavigationMenuSectionHeadingViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for navigation_menu_section_heading_view_model is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/navigation_menu_section_header_view_model_0".equals(tag)) {
                        return new NavigationMenuSectionHeaderViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for navigation_menu_section_header_view_model is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/navigation_menu_link_view_model_0".equals(tag)) {
                        return new NavigationMenuLinkViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for navigation_menu_link_view_model is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/navigation_menu_footer_view_model_0".equals(tag)) {
                        return new NavigationMenuFooterViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for navigation_menu_footer_view_model is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/message_center_view_model_0".equals(tag)) {
                        return new MessageCenterViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for message_center_view_model is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/internal_browser_control_view_model_0".equals(tag)) {
                        return new InternalBrowserControlViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for internal_browser_control_view_model is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/fragment_login_0".equals(tag)) {
                        return new FragmentLoginBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/content_view_model_0".equals(tag)) {
                        return new ContentViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for content_view_model is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/connectivity_snackbar_0".equals(tag)) {
                        return new ConnectivitySnackbarBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for connectivity_snackbar is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/communicate_message_view_model_0".equals(tag)) {
                        return new CommunicateMessageViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for communicate_message_view_model is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/close_user_menu_view_model_0".equals(tag)) {
                        return new CloseUserMenuViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for close_user_menu_view_model is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/bottom_navigation_view_model_0".equals(tag)) {
                        return new BottomNavigationViewModelBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_navigation_view_model is invalid. Received: " + tag);
                }
                case 1: {
                    if ("layout/activity_full_screen_plugin_0".equals(tag)) {
                        return new ActivityFullScreenPluginBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_full_screen_plugin is invalid. Received: " + tag);
                }
                // Reached only by a positive index outside 1 to 25, which no entry in layoutIds
                // holds.
                default: {
                    return null;
                }
            }
        }
        // A layout that is not in layoutIds gets null, meaning this mapper has no binding for it.
        return null;
    }
    
    /**
     * For several root views, it throws only when all three hold: the array is non-empty, the
     * layout is mapped, and the first view has no tag. Every other case returns null, so no layout
     * here gets a multi-view binding. An empty array skips the tag check entirely.
     */
    @Override
    public final ViewDataBinding getDataBinder(final DataBindingComponent component, final View[] array, final int n) {
        if (array.length != 0 && DataBinderMapperImpl.layoutIds.get(n) > 0 && array[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * The layout of a binding tag "layout/<name>_0", found by its name among the R.layout ids;
     * 0 for a tag that none of these layouts carries.
     */
    @Override
    public final int getLayoutId(final String tag) {
        // Rejects a null tag or any tag lacking the "layout/" prefix or the "_0" suffix before any
        // reflection is done.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // Strips the 7 characters of "layout/" and the 2 of "_0"; for example,
            // "layout/fragment_login_0" becomes "fragment_login". The static field of that name on
            // R.layout is read with a null receiver.
            final int id = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A field that exists but belongs to a layout outside layoutIds still yields 0.
            return DataBinderMapperImpl.layoutIds.get(id) > 0 ? id : 0;
        } catch (final ReflectiveOperationException e) {
            // Covers both a missing field and an inaccessible one, so a bad name gives 0 instead
            // of an exception.
            return 0;
        }
    }

    /**
     * The bindings have one variable, the view model, under BR id 1; 0 is "_all".
     */
    @Override
    public final String convertBrIdToString(final int id) {
        // Any id other than the view model id or 0 yields null.
        return id == ViewModelDataBinding.VIEW_MODEL ? "viewModel" : id == 0 ? "_all" : null;
    }
}
