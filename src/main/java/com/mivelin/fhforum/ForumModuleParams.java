/*
 * Turns a single module name into request parameters in three shapes: a query-style string,
 * multipart form items written to a stream, and a key-value map. Each one adds mobile=no and then
 * the shared parameters from the ForumCommonParams singleton.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ForumModuleParams extends NetAccessParams {

    private String  module;

    public ForumModuleParams(String module)
    {
        this.module = module;
    }

    public String toHttpPostString()
    {
        String postParams = ForumCommonParams.getInstance().addCommonHttpPostString();
        return "module="+module+"&mobile=no&"+postParams;
    }

    public void buildFormParams(ByteArrayOutputStream outputStream)
    {
        buildFormItem(outputStream,"module",module);
        buildFormItem(outputStream,"mobile","no");
        ForumCommonParams.getInstance().addCommonFormParams(outputStream);
    }

    public Map<String,String> toJSONPostString()
    {
        Map<String,String> postParams = new HashMap<>();
        postParams.put("module",module);
        postParams.put("mobile","no");

        // Common entries go in last, so a common key named module or mobile would overwrite the
        // values set above.
        ForumCommonParams.getInstance().addCommonJSONPostString(postParams);

        return postParams;
    }
}
