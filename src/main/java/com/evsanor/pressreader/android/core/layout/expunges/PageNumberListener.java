/*
 * Start-tag listener whose kind selects its job. Kind 0 stores a Page tag's PageNumber in the
 * shared holder. Any other kind creates a named ApiRequest.Parameter, stores it in the holder and
 * appends it to the static ApiRequest.parameters list.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import java.util.LinkedList;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.common.MutableRef;

import org.xml.sax.Attributes;

import serialization.Serializer;

public final class PageNumberListener implements StartElementListener {

	public final int kind;
	public final MutableRef holder;
	
	public PageNumberListener(MutableRef holder, int kind) {
		this.kind = kind;
		this.holder = holder;
	}
	
	@Override
	public final void start(Attributes attributes) {
		
		// kind 0 stores the page number, any other kind registers a named parameter
		switch (kind) {
		case 0:
			// Integer.valueOf throws NumberFormatException when PageNumber is missing or not
			// numeric.
			holder.value = Integer.valueOf(attributes.getValue("PageNumber"));
			break;
		default:
			Serializer serializer = ApiRequest.serializer;
			ApiRequest.Parameter p = new ApiRequest.Parameter();
			holder.value = p;
			p.setName(attributes.getValue("name"));
			LinkedList parameters = ApiRequest.parameters;
			// The shared list is locked on itself while the parameter is added.
			synchronized (parameters) {
				parameters.add((ApiRequest.Parameter) holder.value);
			}
			break;
		}
	}
}
