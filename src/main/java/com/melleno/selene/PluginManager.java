package com.melleno.selene;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PluginManager
{
    //
    // Static defines
    //
    public static final int MODULE = 100048;

    public static String PROVIDER_PREFIX               = "com.melleno.selene.PLUGIN.";


    // Decode a string return result for a call bundle result
    private String decodeCallBundleToString(Bundle rtn)
    {
        // Decode return result
        if (rtn == null || (rtn.containsKey("err") == false && rtn.containsKey("ret") == false))
        {
            return(null);
        }
        if (rtn.containsKey("err"))
        {
            String err = rtn.getString("err");
            return(CogAndroidHelper.errorString(err));
        }
        return(rtn.getString("ret"));
    }


    //
    // Internal class object for handling plugin and intercepting death
    // calls from multiple plugins etc.
    //
    private final class PluginInstance implements IBinder.DeathRecipient
    {
        private final String                m_pluginName;
        private ContentProviderClient       m_client    = null;
        private IBinder                     m_token     = null;

        public PluginInstance(String pluginName)
        {
            m_pluginName = pluginName;
            m_client     = null;
            m_token      = null;
        }

        public void initialise() throws PluginException
        {
            // Open the plugin client
            Uri uri = Uri.parse("content://" + PROVIDER_PREFIX + m_pluginName);
            ContentProviderClient    client      = null;
            client = CogAndroidHelper.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null)
            {
                throw (new PluginException("Cannot get content provider client for plugin"));
            }

            // Check whether the plugin supports GetBinder so that we can be notified of its death
            try
            {
                Bundle rtn = client.call("CanExec", "[\"GetBinder\"]", null);
                String rtnStr = decodeCallBundleToString(rtn);
                if (rtnStr == null)
                {
                    client.release();
                    throw (new PluginException("Bad call('CanExec') return data"));
                }
                if (CogAndroidHelper.isErrorString(rtnStr))
                {
                    client.release();
                    throw (new PluginException("Error from call('CanExec') - " + rtnStr));
                }
                if (rtnStr.equals("true") == false)
                {
                    CLogger.Log(400, MODULE, "PluginInstance::initialise : Plugin does not support 'GetBinder': " + m_pluginName + " (result was " + rtnStr + "). *** Cannot provide notification of plugin death ***");
                }
                else
                {
                    //
                    // All is well get the token
                    //

                    // Get binder token
                    IBinder token = null;
                    try
                    {
                        Bundle rtn1 = client.call("GetBinder", "[]", null);
                        if (rtn1 == null)
                        {
                            client.release();
                            throw (new PluginException("Bad call('GetBinder') return data"));
                        }
                        if (rtn1.containsKey("err"))
                        {
                            String err = rtn1.getString("err");
                            client.release();
                            throw (new PluginException("Error from call('GetBinder') - " + err));
                        }
                        token = rtn1.getBinder("ret");
                    } catch (RemoteException e)
                    {
                        client.release();
                        throw (new PluginException("Failed to call('GetBinder')"));
                    }

                    // Hook ontop of the binder to detect when the plugin dies
                    try
                    {
                        token.linkToDeath(this, 0);
                    } catch (RemoteException e)
                    {
                        client.release();
                        throw (new PluginException("Plugin content provider died during setup"));
                    }
                    m_token = token;
                }
            }catch (RemoteException e)
            {
                client.release();
                throw (new PluginException("Failed to call('CanExec') for GetBinder function"));
            }

            // Only set the client once setup has succeeded, so a failed setup leaves the instance closed
            m_client = client;
        }

        @Override
        /**
         * Called when a plugin content provider has deceased unexpectedly
         */
        public void binderDied()
        {
            try
            {
                CLogger.Log(500, MODULE, "PluginInstance::binderDied :  Detected that plugin: " + m_pluginName + " has died. Closing client and notifying workflow");

                // Close the plugin client and unlink from the binder
                close();

                // Notify any listeners that the plugin has died so that they can recover
                String script = "cog.events.fireEvent('" + m_pluginName + "',  'pluginDeath');";
                JSONArray args = new JSONArray();
                args.put(script);
                CogAndroidHelper.runNativeFunc("JavaScript", args);
            }
            catch(Throwable t)
            {
                CLogger.Log(500, MODULE, "PluginInstance::binderDied : error whilst handling plugin death:" + m_pluginName + " error:" + t.toString());
            }
        }

        public void close()
        {
            synchronized (PluginInstance.this)
            {
                // Unlink from old death recipient
                try
                {
                    if (m_token != null)
                    {
                        m_token.unlinkToDeath(this, 0);
                        m_token = null;
                    }
                }
                catch(Throwable t)
                {
                    CLogger.Log(500, MODULE, "PluginInstance::close : got error attempting to unlink death recipient for plugin:" + m_pluginName + " error:" + t.toString());
                }

                // Close client
                try
                {
                    if (m_client != null)
                    {
                        m_client.release();
                        m_client = null;
                    }
                }catch(Throwable t)
                {
                    CLogger.Log(500, MODULE, "PluginInstance::close : got error attempting to close content provider client for plugin:" + m_pluginName + " error:" + t.toString());
                }
            }
        }

        public boolean isClosed()
        {
            boolean closed;
            synchronized (PluginInstance.this)
            {
                closed = (m_client == null);
            }
            return(closed);
        }


        public String call(String function, String args) throws DeadObjectException
        {
            try
            {
                // Get the provider client
                ContentProviderClient pc;
                synchronized (PluginInstance.this)
                {
                    pc = m_client;
                }
                if (pc == null)
                {
                    throw (new Exception("Plugin is no longer available"));
                }

                // Execute the call
                Bundle rtn = pc.call(function, args, null);
                if (rtn.getParcelable("ret") != null)
                {
                    // Plugin returned with an intent send object hence complete
                    PendingIntent pi = rtn.getParcelable("ret");
                    pi.send();
                    return ("true");
                }
                else
                {
                    // Decode return result
                    String rtnStr = decodeCallBundleToString(rtn);
                    if (rtnStr == null)
                    {
                        throw (new Exception("Bad dispatch return data"));
                    }
                    return (rtnStr);
                }
            }
            catch(DeadObjectException e)
            {

                CLogger.Log(100, MODULE, "PluginInstance::call : FAILED with DeadObjectException - Connection no longer active");
                binderDied();
                throw(e);
            }
            catch(Throwable t)
            {
                return(CogAndroidHelper.errorString((t.toString())));
            }
        }
    }



    //
    // Our single instace we use globally
    //
    private Map<String, PluginInstance>    m_plugins = new HashMap<String, PluginInstance>();
    private static final PluginManager     instance = new PluginManager();
    public static PluginManager instance()
    {
        return (instance);
    }
    private PluginManager()
    {
    }


    //
    // Registers all of the plugins with the asset manager
    //
    public native boolean registerPlugins(String encodedPluginsArrayStr);


    // Open and bind to a plugin
    private PluginInstance openPlugin(String pluginName)
    {
        synchronized (PluginManager.this)
        {
            // Get current stored plugin instance if any
            PluginInstance instance = m_plugins.get(pluginName);

            // If plugin not bound (or connection was broken) attempt to reconnect
            if (instance == null || instance.isClosed())
            {
                // Create and bind
                instance = new PluginInstance(pluginName);
                try
                {
                    try
                    {
                        instance.initialise();
                    }catch(PluginException pe)
                    {
                        // Try again (in case plugin was just being killed etc. or something)
                        CLogger.Log(500, MODULE, "PluginManager::openPlugin : Plugin did not initialise, will try once more in case plugin was being killed");
                        try
                        {
                            Thread.sleep(250);
                        }
                        catch (InterruptedException e)
                        {

                        }
                        instance.initialise();
                    }
                    m_plugins.put(pluginName, instance);
                }
                catch(PluginException pe)
                {
                    CLogger.Log(100, MODULE, "PluginManager::openPlugin : Plugin did not initialise - " + pe.getMessage());
                    instance = null;
                }
            }

            // Return instance
            return (instance);
        }
    }

    // Close a plugin
    private void closePlugin(String pluginName)
    {
        // Get current open plugin instance if any
        PluginInstance instance = null;
        synchronized (PluginManager.this)
        {
            instance = m_plugins.get(pluginName);
            if (instance != null)
            {
                m_plugins.remove(pluginName);
            }
        }

        // Close it
        if (instance != null)
        {
            instance.close();
        }
    }

    // Get a plugin
    private PluginInstance getPluginInst(String pluginName)
    {
        // Return instance
        synchronized (PluginManager.this)
        {
            return(m_plugins.get(pluginName));
        }
    }

    /**
     * Attaches to a plugin
     * @param plugin   The plugin to attach to
     * @return The plugin name on success, or error string on failure
     */
    public String attachPlugin(String plugin)
    {
        // Attach to the plugin
        try
        {
            PluginInstance plugInst = openPlugin(plugin);
            if (plugInst == null)
            {
                return (CogAndroidHelper.errorString("Failed to get plugin " + plugin));
            }
            return (plugin);
        }catch(Throwable err)
        {
            CLogger.Log(100, MODULE, "PluginManager::attachPlugin - Failed to attach : " + err.getMessage());
            return (CogAndroidHelper.errorString(err.toString()));
        }
    }

    /**
     * Detaches from a plugin
     * @param plugin   The plugin to detach from
     */
    public void detachPlugin(String plugin)
    {
        // Detach from the plugin
        try
        {
            closePlugin(plugin);
        }catch(Throwable err)
        {
            CLogger.Log(500, MODULE, "PluginManager::detachPlugin : error whilst handling detaching from plugin :" + plugin + " error:" + err.toString());
        }
    }

    /**
     * Calls a plugin
     * @param plugin   The plugin to call
     * @param func     The name of the function to call
     * @param args     Arguments encoded as a JSON object string
     * @return A JSON encoded error, or a JSON encoded result object or true/false
     */
    public String callPlugin(String plugin, String func, String args)
    {
        // Call the plugin
        try
        {
            // Get plugin instance
            PluginInstance plugInst = getPluginInst(plugin);
            if (plugInst == null)
            {
                throw (new Exception("Plugin is not attached"));
            }

            // Make the call and get the return object
            return(plugInst.call(func, args));
        }
        catch(DeadObjectException e)
        {
            return(CogAndroidHelper.errorString("Connection to the plugin was lost : " + e.getMessage()));
        }
        catch(Throwable err)
        {
            return(CogAndroidHelper.errorString(err.toString()));
        }
    }

    /**
     * One off execution of a plugin (may or may not be pre-attached)
     * @param plugin   The plugin to call
     * @param func     The name of the function to call
     * @param args     Arguments encoded as a JSON object string
     * @return A JSON encoded error, or a JSON encoded result object or true/false
     */
    public String executePlugin(String plugin, String func, String args)
    {
        try
        {
            // Open the plugin instance
            PluginInstance plugInst = openPlugin(plugin);
            if (plugInst == null)
            {
                return (CogAndroidHelper.errorString("Failed to open instance of plugin " + plugin));
            }


            // Make the call and get the return object
            return(plugInst.call(func, args));
        }
        catch(DeadObjectException e)
        {
            return(CogAndroidHelper.errorString("Connection to the plugin was lost : " + e.getMessage()));
        }
        catch(Throwable err)
        {
            return(CogAndroidHelper.errorString(err.toString()));
        }
    }

    /**
     * One off execution of a plugin (may or may not be pre-attached)
     * @param plugin   The plugin to call
     * @param func     The name of the function to call
     * @param args     Arguments encoded as a JSON object string
     * @return The decoded JSON result value
     * @throws PluginException if the call fails, returns an error or the result cannot be parsed
     */
    private Object evalPluginNoAttach(String plugin, String func, String args) throws PluginException
    {
        // Make the call and get the return object
        String rtnStr = null;

        // If existing connection active for this plugin then use it
        PluginInstance plugInst = getPluginInst(plugin);
        if (plugInst != null && plugInst.isClosed() == false)
        {
            try
            {
                CLogger.Log(500, MODULE, "PluginManager::evalPluginNoAttach : Using existing connection for " + func + "(" + args + ")");
                rtnStr = plugInst.call(func, args);
            }
            catch (DeadObjectException e)
            {
                CLogger.Log(100, MODULE, "PluginManager::evalPluginNoAttach : Using existing connection FAILED with DeadObjectException for " + func + "(" + args + ") - Connection no longer active");
                rtnStr = null;
                plugInst = null;
            }
            catch(Throwable t)
            {
                throw (new PluginException("Failed to call using open plugin connection : " + t.getMessage()));
            }
        }

        // If plugin not yet attached then just dispatch directly to the provider client
        if (plugInst == null || plugInst.isClosed())
        {
            // Pass directly through to the plugin content provider
            CLogger.Log(500, MODULE, "PluginManager::evalPluginNoAttach : Calling content provider for plugin " + plugin + " directly for call " + func + "(" + args + ")");
            Uri uri = Uri.parse("content://" + PROVIDER_PREFIX + plugin);
            Bundle rtn = CogAndroidHelper.getApplicationContext().getContentResolver().call(uri, func, args, null);
            rtnStr = decodeCallBundleToString(rtn);
        }
        if (rtnStr == null)
        {
            CLogger.Log(100, MODULE, "PluginManager::evalPluginNoAttach : - Bad dispatch return data for call " + func + "(" + args + ")");
            throw (new PluginException("Bad dispatch return data"));
        }

        // Decode the result as a string or JSON (JavaScript object or value)
        if (CogAndroidHelper.isErrorString(rtnStr))
        {
            CLogger.Log(100, MODULE, "PluginManager::evalPluginNoAttach : - Got error for call to " + func + "(" + args + ") - " + rtnStr);
            throw (new PluginException(rtnStr));
        }
        JSONTokener tok = new JSONTokener(rtnStr);
        try
        {
            return(tok.nextValue());
        }
        catch(JSONException je)
        {
            CLogger.Log(100, MODULE, "PluginManager::evalPluginNoAttach : Failed to parse result for call " + func + "(" + args + ") error was " + je.getMessage());
            throw(new PluginException("Failed to parse result : " + rtnStr + " : " + je.getMessage()));
        }
    }

    /**
     * Can the specified plugin execute the specified function (e.g. is that supported and configured etc.)
     * @param plugin   The plugin to call
     * @param func     The name of the function to call
     * @return true if the plugin reports it can execute the function, false otherwise
     */
    public boolean canExecutePlugin(String plugin, String func)
    {
        try
        {
            Object rtn = evalPluginNoAttach(plugin, "CanExec", "[\"" + func + "\"]");
            return(rtn.equals(true));
        }
        catch(Throwable prob)
        {
            CLogger.Log(500, MODULE, "PluginManager::canExecutePlugin:: executePlugin failed for plugin:" + plugin + " func:" + func);
            return(false);
        }

    }


    /**
     * Causes the plugin manager to update the list of installed plugins.
     */
    public boolean updateInstalledPlugins()
    {
        // Scan through all the content providers locating all plugins
        long streamTime = SystemClock.uptimeMillis();

        // Create package manager ready to query content providers
        PackageManager pkgMgr = CogAndroidHelper.getApplicationContext().getPackageManager();
        if (pkgMgr == null)
        {
            // We failed to create the package manager (should not be possible)
            CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: failed to get package manager");
            return (false);
        }

        // Get all content providers of packages sharing this application's package name prefix
        List<ProviderInfo>   infos = new ArrayList<ProviderInfo>();
        try
        {
            CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: Calling getInstalledPackages to get all content providers.");

            List<PackageInfo> packages = pkgMgr.getInstalledPackages(PackageManager.GET_PROVIDERS);
            String thisPkgName = CogAndroidHelper.getApplicationContext().getPackageName();

            for (PackageInfo packageInfo : packages)
            {
                if (packageInfo.providers != null && packageInfo.packageName.startsWith(thisPkgName)
                        && pkgMgr.checkSignatures(thisPkgName, packageInfo.packageName) >= PackageManager.SIGNATURE_MATCH)
                {
                    for (int i = 0; i < packageInfo.providers.length; i++)
                    {
                        infos.add(packageInfo.providers[i]);
                        CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: Adding provider: " + packageInfo.providers[i].authority + " for package: " + packageInfo.packageName);
                    }
                }
            }

            if (infos.isEmpty())
            {
                // No content providers were found
                CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: failed to get list of content providers");
                return (false);
            }
        }
        catch (Exception ex)
        {
            CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: Caught exception on getInstalledPackages: " + ex);
            return(false);
        }

        CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: Successfully called getInstalledPackages.");

        // Find all plugins, zip all of the plugin configs into a single string
        JSONObject plugObj = new JSONObject();
        for (ProviderInfo info : infos)
        {
            // Add if plugin
            if (info.authority.startsWith(PROVIDER_PREFIX))
            {
                String pluginName = info.authority.substring(PROVIDER_PREFIX.length());
                try
                {
                    CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: Found " + pluginName);

                    Object type = evalPluginNoAttach(pluginName, "GetType", null);
                    Object cfg  = evalPluginNoAttach(pluginName, "GetConfig", null);
                    JSONObject plugObjObj = new JSONObject();
                    plugObjObj.put("type", type);
                    plugObjObj.put("cfg", cfg);
                    plugObj.put(pluginName, plugObjObj);
                }
                catch(Throwable prob)
                {
                    CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: failed to reg plugin:" + pluginName + " : " + prob.toString());
                }
            }
        }

        // Register the collected plugins natively
        registerPlugins(plugObj.toString());

        long streamTimeTaken = SystemClock.uptimeMillis() - streamTime;
        CLogger.Log(500, MODULE, "PluginManager::updateInstalledPlugins:: found ammount of plugins:" + plugObj.length() + " time taken:" + streamTimeTaken);
        return(true);
    }

}
