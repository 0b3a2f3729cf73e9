package syvinex;

import app.util.ArrayParser;

import f3.a_2;

/**
 * Built from a tab-separated config line: id, name, four skipped columns, then order.
 */
public class SkinGroup {
    int id;
    String name;
    int order;  // 排列用的属性
    a_2<SkinItem> items = new a_2<SkinItem>();

    public SkinGroup(String line) {
        final String[] part = line.split("\t");
        int idx = 0;
        id = ArrayParser.parseInt(part, idx++, 0);
        name = ArrayParser.getString(part, idx++);
        idx +=4;
        order = ArrayParser.parseInt(part, idx++, 0);
        // The same line also becomes the group's first item. Later lines with this id are appended
        // by SyviNexManager.
        addLine(line);
    }

    public void addLine(String line) {
        SkinItem item = new SkinItem(line);
        items.a(item);
    }
}
