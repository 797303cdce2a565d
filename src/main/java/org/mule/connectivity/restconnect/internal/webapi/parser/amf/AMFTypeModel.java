/*
 * Wraps an AMF shape and a media type and derives from them the type model's fields: the first
 * example, the enum values, a schema model, and the TypeDefinition class that describes the shape.
 * The shape constructor computes these in a fixed order, and buildTypeDefinitionClass also sets
 * primitiveTypeModel for scalar and file shapes. getParts, getInnerType and getUnionTypes walk the
 * same shape on each call and wrap properties, array items or union members in new models, so
 * nested types are built only when asked for.
 */
package org.mule.connectivity.restconnect.internal.webapi.parser.amf;

import static org.mule.connectivity.restconnect.internal.connectormodel.parameter.ParameterType.PART;

import amf.client.model.domain.AnyShape;
import amf.client.model.domain.ArrayShape;
import amf.client.model.domain.DataNode;
import amf.client.model.domain.FileShape;
import amf.client.model.domain.NilShape;
import amf.client.model.domain.NodeShape;
import amf.client.model.domain.PropertyShape;
import amf.client.model.domain.ScalarNode;
import amf.client.model.domain.ScalarShape;
import amf.client.model.domain.SchemaShape;
import amf.client.model.domain.Shape;
import amf.client.model.domain.UnionShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import org.mule.connectivity.restconnect.internal.connectormodel.type.ArrayTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.EmptyTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.MultipartTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.ObjectTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.PrimitiveTypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.TypeDefinition;
import org.mule.connectivity.restconnect.internal.connectormodel.type.UnionTypeDefinition;
import org.mule.connectivity.restconnect.internal.webapi.model.APIParameterModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APIPrimitiveTypeModel;
import org.mule.connectivity.restconnect.internal.webapi.model.APITypeModel;

public class AMFTypeModel extends APITypeModel {


    /**
     * Null for models built from a primitive type model; getInnerType and getUnionTypes then match
     * no shape and return null and an empty list.
     */
    private AnyShape shape;

    public AMFTypeModel(APIPrimitiveTypeModel primitiveTypeModel) {
        super(primitiveTypeModel);
    }

    public AMFTypeModel(AnyShape anyShape, String mediaType) {
        this.shape = anyShape;
        this.example = buildExample();
        this.enumValues = buildEnumValues();
        this.mediaType = getMediaTypeForStringOrNull(mediaType);
        this.apiTypeSchemaModel = new AMFTypeSchemaModel(anyShape, this.mediaType);
        // Runs last because it reads the media type stored just above.
        this.typeDefinitionClass = buildTypeDefinitionClass(this.mediaType);
    }

    /**
     * The multipart test comes before the general NodeShape test. A multipart/form-data object
     * with at least one property becomes multipart, while an object with no properties, or with
     * any other media type, becomes an object. A shape of none of the listed kinds is an object if
     * it uses and, or or xone composition; otherwise a NilShape gives null and anything else gives
     * EmptyTypeDefinition.
     */
    private Class<? extends TypeDefinition> buildTypeDefinitionClass(MediaType mediaType) {
        if (shape instanceof ScalarShape || shape instanceof FileShape) {
            this.primitiveTypeModel = new AMFPrimitiveTypeModel(shape);
            return PrimitiveTypeDefinition.class;
        } else if (MediaType.MULTIPART_FORM_DATA_TYPE.equals(mediaType) && shape instanceof NodeShape && !((NodeShape) shape).properties().isEmpty()) {
            return MultipartTypeDefinition.class;
        } else if (shape instanceof NodeShape || shape instanceof SchemaShape) {
            return ObjectTypeDefinition.class;
        } else if (shape instanceof UnionShape) {
            return UnionTypeDefinition.class;
        } else if (shape instanceof ArrayShape) {
            return ArrayTypeDefinition.class;
        } else if (shape.and().isEmpty() && shape.or().isEmpty() && shape.xone().isEmpty()) {
            if (shape instanceof NilShape) {
                return null;
            }
            return EmptyTypeDefinition.class;
        }
        return ObjectTypeDefinition.class;
    }

    private String buildExample() {
        // Only the first example is used, and only when its value is present; otherwise the
        // example is null.
        return !this.shape.examples().isEmpty() && this.shape.examples().get(0).value().nonEmpty() ? this.shape.examples().get(0).value().value() : null;
    }

    private List<String> buildEnumValues() {
        // No enum values gives null, not an empty list. Any non-scalar value makes getEnumValue
        // throw, and the exception escapes from the constructor.
        return !this.shape.values().isEmpty() ? this.shape.values().stream().map(this::getEnumValue).collect(Collectors.toList()) : null;
    }

    @Override
    public List<APIParameterModel> getParts() {
        // The class is multipart only for a NodeShape, so the cast below holds. Each property
        // becomes a PART parameter, in declaration order.
        if (MultipartTypeDefinition.class.equals(typeDefinitionClass)) {
            final List<APIParameterModel> parts = new ArrayList<>();
            for (PropertyShape property : ((NodeShape) shape).properties()) {
                parts.add(new AMFParameterModel(property, PART));
            }
            return parts;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public APITypeModel getInnerType() {
        if (shape instanceof ArrayShape) {
            final Shape innerShape = ((ArrayShape) shape).items();
            if (innerShape instanceof AnyShape) {
                // Array items are wrapped with no media type string, unlike this model, which
                // keeps its own.
                return new AMFTypeModel((AnyShape) innerShape, null);
            } else {
                // Items that are not an AnyShape (including absent items) fall back to a string item type.
                return new AMFTypeModel(new AMFPrimitiveTypeModel(PrimitiveTypeDefinition.PrimitiveType.STRING));
            }
        }
        return null;
    }

    @Override
    public List<APITypeModel> getUnionTypes() {
        if (shape instanceof UnionShape) {
            final List<APITypeModel> list = new ArrayList<>();
            for (Shape member : ((UnionShape) shape).anyOf()) {
                // Each member is cast to AnyShape and, as with array items, wrapped with no media
                // type string.
                list.add(new AMFTypeModel((AnyShape) member, null));
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    private String getEnumValue(DataNode node) {
        if (node instanceof ScalarNode) {
            return ((ScalarNode) node).value().value();
        } else {
            throw new IllegalArgumentException("Enum type not supported");
        }
    }

}
