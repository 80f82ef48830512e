package app.shared.common.base.localstore;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows the store's first page can show. The page builds them by ordinal, so the order of the
 * constants is the order of its cases.
 */
public enum MainSection {
    Featured, Browse, Favorites, TopMagazines, TopNewspapers, Recent, LinkedServices, Downloaded,
    Publications, PurchaseAdvices, TopFree, Categories, TopGlossies, CategoryList;

    /**
     * The sections named in the configuration, in its order. Names are matched without regard to
     * case; an unknown name is skipped so that a newer configuration does not break the page.
     */
    public static MainSection[] parseSections(String[] names) {
        List<MainSection> sections = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                for (MainSection section : values()) {
                    if (section.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                        sections.add(section);
                        break;
                    }
                }
            }
        }
        return sections.toArray(new MainSection[0]);
    }
}
