// Stand-in for the Broker client API's collection of event types and client groups, read and written as XML.
package COM.activesw.api.client;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The XML form: a broker_collection element holding event_type elements (with field and infoset
 * children) and client_group elements (with one acl, can_publish, can_subscribe, log_publish or
 * log_acknowledge child per name).
 */
public class BrokerCompleteCollection {
    /**
     * Only event types and client groups are held, read and written; the Broker client API's
     * collection also has fields for other Broker objects, such as clients and brokers, which this
     * stub lacks.
     */
    public BrokerCompleteEventType[] event_types = new BrokerCompleteEventType[0];
    public BrokerCompleteClientGroup[] client_groups = new BrokerCompleteClientGroup[0];

    /**
     * Writes the collection as XML, each level indented by the given number of spaces.
     */
    public void write(Writer writer, int indent) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) doc.appendChild(doc.createElement("broker_collection"));
        for (BrokerCompleteEventType type : event_types) {
            Element element = child(root, "event_type", null, type.type_def.name);
            element.setAttribute("description", type.type_def.description);
            for (Map.Entry<String, String> field : type.type_def.fields.entrySet()) {
                child(element, "field", null, field.getKey()).setAttribute("type", field.getValue());
            }
            for (Map.Entry<String, String> infoset : type.infosets.entrySet()) {
                child(element, "infoset", infoset.getValue(), infoset.getKey());
            }
        }
        for (BrokerCompleteClientGroup group : client_groups) {
            Element element = child(root, "client_group", null, group.info.name);
            element.setAttribute("description", group.info.description);
            for (String list : BrokerCompleteClientGroup.LISTS) {
                for (String name : group.list(list)) {
                    child(element, list, name, null);
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
    }

    /**
     * Reads a collection as write writes it; absent lists are empty arrays.
     */
    public static BrokerCompleteCollection read(Reader reader) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(reader)).getDocumentElement();
        List<BrokerCompleteEventType> types = new ArrayList<>();
        for (Element element : children(root, "event_type")) {
            BrokerAdminTypeDef def = new BrokerAdminTypeDef(element.getAttribute("name"), element.getAttribute("description"));
            for (Element field : children(element, "field")) {
                def.fields.put(field.getAttribute("name"), field.getAttribute("type"));
            }
            BrokerCompleteEventType type = new BrokerCompleteEventType(def);
            for (Element infoset : children(element, "infoset")) {
                type.infosets.put(infoset.getAttribute("name"), infoset.getTextContent());
            }
            types.add(type);
        }
        List<BrokerCompleteClientGroup> groups = new ArrayList<>();
        for (Element element : children(root, "client_group")) {
            BrokerCompleteClientGroup group = new BrokerCompleteClientGroup(
                    new BrokerClientGroupInfo(element.getAttribute("name"), element.getAttribute("description")));
            group.acl = texts(element, "acl");
            group.can_publish = texts(element, "can_publish");
            group.can_subscribe = texts(element, "can_subscribe");
            group.log_publish = texts(element, "log_publish");
            group.log_acknowledge = texts(element, "log_acknowledge");
            groups.add(group);
        }
        BrokerCompleteCollection collection = new BrokerCompleteCollection();
        collection.event_types = types.toArray(collection.event_types);
        collection.client_groups = groups.toArray(collection.client_groups);
        return collection;
    }

    private static Element child(Element parent, String tag, String text, String name) {
        Element element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
        if (text != null) {
            element.setTextContent(text);
        }
        if (name != null) {
            element.setAttribute("name", name);
        }
        return element;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && tag.equals(node.getNodeName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static String[] texts(Element parent, String tag) {
        return children(parent, tag).stream().map(Element::getTextContent).toArray(String[]::new);
    }
}
