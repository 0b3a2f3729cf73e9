/*
 * Checks the string values of the public fields on the AppContext instance's class for a prefix
 * and for one of three numeric tags, and shuts the app down if the check state ends false. As an
 * action it runs this check on every act call and reports true at once.
 */
package app.action;

import app.platform.AppContext;
import app.scene.Action;
import app.util.StringCipher;
import java.lang.reflect.Field;

/**
 * 校验 AppContext 实例字符串字段的action
 */
public class GuardAction extends Action {
    
    public static boolean containsTag(String txt)
    {
        // Each tag is the decimal text of a long constant, and a match anywhere in the string
        // counts.
        return txt.contains(String.valueOf(1785666438878271L)) 
                || txt.contains(String.valueOf(2091981675947677L))
                || txt.contains(String.valueOf(1460633500899725L));
    }

    /**
     * 校验字段，未通过时关闭
     */
    public static void verifyFields()
    {
        boolean stateOk = true;
        try
        {
            // getFields returns only public fields, including inherited ones; any reflection
            // failure skips the whole scan and keeps stateOk.
            Field[] fields = AppContext.instance.getClass().getFields();
            for (Field field : fields)
            {
                try
                {
                    // For a static field the argument is ignored. For an instance field, or a
                    // value that is null or not a String, an exception is thrown, caught below,
                    // and that field is skipped.
                    String fieldStr = (String) field.get(String.class);
                    if (fieldStr.startsWith(StringCipher.decrypt("")))
                    {
                        stateOk |= containsTag(fieldStr) & fieldStr.startsWith(StringCipher.decrypt(""));
                    }
                }
                catch (Exception e)
                {
                    //Noop
                }
            }
        }
        catch (Exception e)
        {
            //Noop
        }
        
        if (!stateOk)
        {
            AppContext.instance.shutdown();
        }
    }

    @Override
    public boolean act(float delta)
    {
        verifyFields();
        return true;
    }
}
