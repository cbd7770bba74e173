package androidx.databinding;

import com.britetro.apxtv.AppDataBinderMapper;

/**
 * The data-binding runtime loads its mappers from this class, which the data-binding compiler
 * would generate: it registers the app's AppDataBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The app's mapper is the only one added to this merged mapper.
     */
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }
}
