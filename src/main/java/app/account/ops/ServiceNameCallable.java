/*
 * Sends a universal-register request built from the user's credentials and device name, and
 * gathers the service-name elements of the reply into a map. It returns null when no entries
 * arrive and the map as is for a single entry. For several entries it returns a LinkedHashMap
 * ordered by ValueComparator.
 */
package app.account.ops;

import android.sax.Element;

import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.common.MutableRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ServiceNameCallable implements Callable
{
	public final AuthorizationManager info;
	public final String userName;
	public final String password;
	public final String deviceName;

	public ServiceNameCallable(AuthorizationManager manager, String s, String s1, String s2)
	{
		info= manager;
		userName= s;
		password= s1;
		deviceName= s2;
	}

	@Override
	public Object call()
	{
		AuthorizationManager info = this.info;
		DeviceAuthorizationManager authorizer= info.serviceAuthorizer;
		String url = info.customUrl;
		HashMap hashmap = new HashMap(1);

		ApiRequest metarequest = new ApiRequest("universal-register", false);
		metarequest.cached = false;
		StringBuilder builder = new StringBuilder();
		// The credentials XML is built with an empty fourth argument and followed by a
		// resend-issues element set to 0.
		metarequest.body = builder.append(authorizer.buildCredentialsXml(userName, password, deviceName, "")).append("<resend-issues>0</resend-issues>").toString();

		// Both listeners share ref, linking the element's start and end callbacks.
		MutableRef ref= new MutableRef();
		Element element = metarequest.root.getChild("service-name");
		element.setStartElementListener(new DisplayNameListener(ref));
		element.setEndTextElementListener(new DeviceMapCollector(hashmap, ref));
		metarequest.execute(null, url);

		if(hashmap.isEmpty())
			hashmap= null;
		else if(hashmap.size() != 1)
		{
			// Several services: order the entries
			LinkedList list = new LinkedList(hashmap.entrySet());
			// Sorting the entries and reinserting them into a LinkedHashMap keeps that order on
			// iteration, which a HashMap does not.
			Collections.sort(list, new ValueComparator());
			hashmap= new LinkedHashMap();
			for(Map.Entry entry : (LinkedList<Map.Entry>)list)
				hashmap.put((String)entry.getKey(), (String)entry.getValue());
		}
		return hashmap;
	}
}
