package app.homefeed2;

import java.util.List;

import app.common.NetworkUtils;

public final class CategoryItemsMapper implements vv.i_2 {
    public final CategoryFeedProvider categoryFeedProvider;
    public final List items;

    public CategoryItemsMapper(CategoryFeedProvider provider, List items) {
        this.categoryFeedProvider = provider;
        this.items = items;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        CategoryFeedProvider provider = this.categoryFeedProvider;
        sv.m_2 result;
        // When offline, the list is emitted unchanged. When online, preview lookup runs first
        // through CategoryImagePrefetch, which emits the same list.
        if (!NetworkUtils.isNetworkConnected()) {
            result = sv.m_2.i(list);
        } else {
            CategoryImagePrefetch prefetch = new CategoryImagePrefetch(provider, this.items, list);
            result = new ew.p_2<>(prefetch).n(tv.a_2.a());
        }
        return result;
    }
}
