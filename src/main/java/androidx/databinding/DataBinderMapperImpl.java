/*
 * Registers the app package's generated mapper with the merged mapper, so lookups of the app's
 * layouts resolve through it.
 */
package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil creates under this name: the app's layouts, and
 * through the app mapper's dependencies the libraries' ones.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new welbemex.tordelor.DataBinderMapperImpl());
    }
}
