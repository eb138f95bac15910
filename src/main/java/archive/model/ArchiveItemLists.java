/*
 * Holds two archive item lists, all items and the selected ones, both starting empty.
 */
package archive.model;

import java.util.ArrayList;
import java.util.List;

public class ArchiveItemLists {

    public List<ArchiveItem> items = new ArrayList<>();

    public List<ArchiveItem> selectedItems = new ArrayList<>();

}
