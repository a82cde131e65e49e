/*
 * Keeps one process-wide map from forum section name to the address of that section's icon image,
 * filled on the first call to getForumLogos and shared by every caller after that. The map is a
 * public static field, so code that reads forumLogos directly before any getter call finds it
 * empty. Going through getForumLogos is what makes sure the entries exist. Lookups are exact
 * HashMap string matches, so a name that differs from a key here by even one character returns
 * null, and the caller has to fall back to its own default.
 */
package com.mivelin.fhforum;

import java.util.HashMap;

public class ForumLogos {

    /**
     * Created empty when the class loads; getForumLogos is the only method here that adds entries,
     * and nothing here removes them.
     */
    public static final HashMap<String,String> forumLogos = new HashMap<>();

    public static HashMap<String,String > getForumLogos()
    {
        // Emptiness is the only signal for filling. Once any entry exists the whole block is
        // skipped on later calls, and if a caller clears the map, the next call fills it again.
        if (forumLogos.size() == 0)
        {
            // Keys are section display names and values are absolute image addresses. put replaces
            // the value on a duplicate key, so if two lines ever shared a key the later address
            // would win.
            forumLogos.put("互助行APP","http://www.travelforum.example/data/attachment/common/b2/common_3099_icon.png");
            forumLogos.put("游记故事","http://www.travelforum.example/data/attachment/common/5f/common_1894_icon.png");
            forumLogos.put("征集约伴","http://www.travelforum.example/data/attachment/common/0e/common_1412_icon.jpg");
            forumLogos.put("当地人","http://www.travelforum.example/data/attachment/common/06/common_2049_icon.jpg");
            forumLogos.put("旅行资讯","http://www.travelforum.example/data/attachment/common/22/common_1585_icon.jpg");
            forumLogos.put("生活杂谈","http://www.travelforum.example/data/attachment/common/bc/common_1590_icon.jpg");
            forumLogos.put("我型我秀","http://www.travelforum.example/data/attachment/common/08/common_2731_icon.jpg");
            forumLogos.put("明信片","http://www.travelforum.example/data/attachment/common/85/common_2082_icon.jpg");
            forumLogos.put("新人报到","http://www.travelforum.example/data/attachment/common/e0/common_1896_icon.jpg");
            forumLogos.put("北京","http://www.travelforum.example/data/attachment/common/dc/common_2681_icon.jpg");
            forumLogos.put("上海","http://www.travelforum.example/data/attachment/common/f1/common_2682_icon.jpg");
            forumLogos.put("重庆","http://www.travelforum.example/data/attachment/common/b1/common_2726_icon.jpg");
            forumLogos.put("天津","http://www.travelforum.example/data/attachment/common/36/common_2721_icon.jpg");
            forumLogos.put("安徽","http://www.travelforum.example/data/attachment/common/b8/common_2904_icon.jpg");
            forumLogos.put("福建","http://www.travelforum.example/data/attachment/common/37/common_2902_icon.jpg");
            forumLogos.put("广东","http://www.travelforum.example/data/attachment/common/33/common_2899_icon.jpg");
            forumLogos.put("贵州","http://www.travelforum.example/data/attachment/common/f9/common_2900_icon.jpg");
            forumLogos.put("广西","http://www.travelforum.example/data/attachment/common/9e/common_2906_icon.jpg");
            forumLogos.put("甘肃","http://www.travelforum.example/data/attachment/common/78/common_2742_icon.jpg");
            forumLogos.put("湖南","http://www.travelforum.example/data/attachment/common/c7/common_2907_icon.jpg");
            forumLogos.put("海南","http://www.travelforum.example/data/attachment/common/73/common_2908_icon.jpg");
            forumLogos.put("湖北","http://www.travelforum.example/data/attachment/common/b3/common_2688_icon.jpg");
            forumLogos.put("河南","http://www.travelforum.example/data/attachment/common/f6/common_2690_icon.jpg");
            forumLogos.put("河北","http://www.travelforum.example/data/attachment/common/42/common_2730_icon.jpg");
            forumLogos.put("黑龙江","http://www.travelforum.example/data/attachment/common/a4/common_2738_icon.jpg");
            forumLogos.put("江苏","http://www.travelforum.example/data/attachment/common/e8/common_2896_icon.jpg");
            forumLogos.put("江西","http://www.travelforum.example/data/attachment/common/3c/common_2903_icon.jpg");
            forumLogos.put("吉林","http://www.travelforum.example/data/attachment/common/56/common_2739_icon.jpg");
            forumLogos.put("山东","http://www.travelforum.example/data/attachment/common/31/common_2905_icon.jpg");
            forumLogos.put("陕西","http://www.travelforum.example/data/attachment/common/b5/common_2909_icon.jpg");
            // The image type differs between entries (png, jpg and bmp all appear), so whatever
            // loads these addresses must not assume one format.
            forumLogos.put("辽宁","http://www.travelforum.example/data/attachment/common/7a/common_2719_icon.bmp");
            forumLogos.put("内蒙","http://www.travelforum.example/data/attachment/common/9f/common_2737_icon.jpg");
            forumLogos.put("宁夏","http://www.travelforum.example/data/attachment/common/1d/common_2735_icon.jpg");
            forumLogos.put("青海","http://www.travelforum.example/data/attachment/common/47/common_2736_icon.jpg");
            forumLogos.put("四川","http://www.travelforum.example/data/attachment/common/6e/common_2897_icon.jpg");
            forumLogos.put("山西","http://www.travelforum.example/data/attachment/common/96/common_2740_icon.jpg");
            forumLogos.put("云南","http://www.travelforum.example/data/attachment/common/25/common_2898_icon.jpg");
            forumLogos.put("西藏","http://www.travelforum.example/data/attachment/common/a5/common_2901_icon.jpg");
            forumLogos.put("浙江","http://www.travelforum.example/data/attachment/common/6b/common_2895_icon.jpg");
            forumLogos.put("新疆","http://www.travelforum.example/data/attachment/common/7f/common_2734_icon.jpg");
            forumLogos.put("台湾","http://www.travelforum.example/data/attachment/common/6f/common_2844_icon.jpg");
            forumLogos.put("香港","http://www.travelforum.example/data/attachment/common/4b/common_2845_icon.jpg");
            forumLogos.put("澳门","http://www.travelforum.example/data/attachment/common/bd/common_2861_icon.jpg");
            forumLogos.put("亚洲","http://www.travelforum.example/data/attachment/common/c6/common_2912_icon.jpg");
            forumLogos.put("欧洲","http://www.travelforum.example/data/attachment/common/b3/common_2913_icon.jpg");
            forumLogos.put("美洲","http://www.travelforum.example/data/attachment/common/17/common_2914_icon.jpg");
            // The slash in this key is just a character of the name; nothing here splits or
            // interprets it.
            forumLogos.put("大洋洲/非洲等地","http://www.travelforum.example/data/attachment/common/cd/common_2741_icon.jpg");
        }

        // Returns the shared map itself rather than a copy, so any put or remove by one caller
        // changes what every other caller sees.
        return forumLogos;
    }
}
