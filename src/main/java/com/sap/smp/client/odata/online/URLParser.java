package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyses a resource path relative to the service root against the metadata: which entity set,
 * entity type, property or function import it names, and which payload type its response carries.
 * Examples: "Products" is an EntitySet, "Products('1')" and "Products()" an Entity,
 * "Products('1')/Name" a Property, ".../Name/$value" Raw, "Products('1')/$links/Orders" a LinkList,
 * and a Create on "Products" answers with the created Entity.
 */
final class URLParser {

	private URLParser() {
	}

	static URLParserResult parseURL(CsdlDocument csdl, String path, ODataRequestParamSingle.Mode mode) {
		String resource = path;
		int query = resource.indexOf('?');
		if (query >= 0) {
			resource = resource.substring(0, query);
		}
		while (resource.startsWith("/")) {
			resource = resource.substring(1);
		}
		URLParserResult result = new URLParserResult();
		List<String> segments = segments(resource);
		if (segments.isEmpty()) {
			throw new IllegalArgumentException("empty resource path");
		}
		if ("$metadata".equals(segments.get(0))) {
			result.type = ODataPayload.Type.Metadata;
			return result;
		}
		String first = segments.get(0);
		int paren = first.indexOf('(');
		String name = paren < 0 ? first : first.substring(0, paren);
		EntitySet set = csdl.getEntitySets().get(name);
		EntityType type;
		if (set != null) {
			type = set.getEntityType();
			result.type = paren < 0 ? ODataPayload.Type.EntitySet : ODataPayload.Type.Entity;
		} else {
			DataMethod function = csdl.getDataMethod(name);
			result.functionImportName = function.getName();
			set = function.getEntitySet();
			DataType returns = function.getReturnType();
			if (returns == null) {
				result.type = ODataPayload.Type.None;
				return result;
			}
			if (!returns.isEntity() && !returns.isEntityList()) {
				result.type = ODataPayload.Type.Property;
				return result;
			}
			type = (EntityType) (returns.isList() ? returns.getItemType() : returns);
			result.type = returns.isList() ? ODataPayload.Type.EntitySet : ODataPayload.Type.Entity;
		}
		boolean links = false;
		for (int i = 1; i < segments.size(); i++) {
			String segment = segments.get(i);
			if ("$value".equals(segment)) {
				result.type = result.type == ODataPayload.Type.Entity ? ODataPayload.Type.MediaResource : ODataPayload.Type.Raw;
				continue;
			}
			if ("$count".equals(segment)) {
				result.type = ODataPayload.Type.Raw;
				continue;
			}
			if ("$links".equals(segment)) {
				links = true;
				continue;
			}
			paren = segment.indexOf('(');
			String propertyName = paren < 0 ? segment : segment.substring(0, paren);
			PropertyInfo property = type.getProperty(propertyName);
			if (property.isNavigation()) {
				boolean many = property.getType().isEntityList();
				type = (EntityType) (many ? property.getType().getItemType() : property.getType());
				set = property.getTargetSetName() == null ? null : csdl.getEntitySet(property.getTargetSetName());
				if (links) {
					result.type = many && paren < 0 ? ODataPayload.Type.LinkList : ODataPayload.Type.Link;
				} else {
					result.type = many && paren < 0 ? ODataPayload.Type.EntitySet : ODataPayload.Type.Entity;
				}
			} else {
				result.propertyName = propertyName;
				result.type = ODataPayload.Type.Property;
			}
		}
		if (mode == ODataRequestParamSingle.Mode.Create && result.type == ODataPayload.Type.EntitySet) {
			result.type = ODataPayload.Type.Entity;
		}
		result.entitySetName = set == null ? null : set.getName();
		result.entityTypeName = type.getName();
		return result;
	}

	/** Splits a path at the slashes that are not inside a key predicate or a quoted literal. */
	private static List<String> segments(String path) {
		List<String> segments = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		int depth = 0;
		for (char c : path.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == '/') {
				if (current.length() > 0) {
					segments.add(current.toString());
				}
				current.setLength(0);
				continue;
			}
			current.append(c);
		}
		if (current.length() > 0) {
			segments.add(current.toString());
		}
		return segments;
	}

	static final class URLParserResult {
		private ODataPayload.Type type;
		private String entitySetName;
		private String entityTypeName;
		private String propertyName;
		private String functionImportName;

		ODataPayload.Type getType() {
			return type;
		}

		String getEntitySetName() {
			return entitySetName;
		}

		String getEntityTypeName() {
			return entityTypeName;
		}

		String getPropertyName() {
			return propertyName;
		}

		String getFunctionImportName() {
			return functionImportName;
		}
	}
}
