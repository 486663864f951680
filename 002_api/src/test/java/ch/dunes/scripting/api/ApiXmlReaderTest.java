/*
 * Drives ApiXmlReader through loading the shipped document, parsing or merging XML strings, and
 * reading and registering SDK modules. The tests then check the description objects it builds and
 * the exact explorer text they render, so a change in any rendering method shows up here. Each
 * test uses a fresh reader; the default locale, shared by the JVM, is changed only inside a try
 * block that restores it.
 */
package ch.dunes.scripting.api;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.dunes.scripting.api.xml.ApiXmlReader;

public class ApiXmlReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every body is placed under the root element the reader expects; the one unclosed input is
	 * written out by hand.
	 */
	private static String wrap(String body) {
		return "<scripting-api>" + body + "</scripting-api>";
	}

	private static ApiXmlReader read(String body) {
		ApiXmlReader r = new ApiXmlReader();
		r.parseWithContent(wrap(body));
		return r;
	}

	private static List<String> names(List<? extends BrowsableDescription> l) {
		List<String> n = new ArrayList<String>();
		for (BrowsableDescription d : l) n.add(d.getName());
		return n;
	}

	@Test
	public void loadsShippedDocument() {
		ApiXmlReader r = new ApiXmlReader();
		r.load();
		assertTrue(names(r.getAllObjects()).containsAll(Arrays.asList("File", "URL", "Module", "ExecutionContext")));
		ObjectDescription file = r.getObjectWithName("File");
		assertEquals(ObjectDescription.TYPE_OBJECT, file.getType());
		AttributeDescription dir = file.getAttributes().get(0);
		assertEquals("directory : string", dir.getDisplayName());
		assertTrue(dir.isReadonly());
		// Index 5 ties this check to the method order in the shipped document. getSignature(true)
		// gives the name, the parameter types, then " : " and the return type.
		assertEquals("list(Any) : string[]", file.getMethods().get(5).getSignature(true));
		// Lookups are per kind: File is an object, so the enumeration and type lookups find
		// nothing.
		assertNull(r.getEnumerationWithName("File"));
		assertNull(r.getTypeWithName("File"));

		Locale locale = Locale.getDefault();
		// Under this locale, load is expected to read another document whose only object is
		// Localized. The finally block restores the default so that later tests are not affected.
		Locale.setDefault(new Locale("xx"));
		try {
			ApiXmlReader localized = new ApiXmlReader();
			localized.load();
			assertEquals(Arrays.asList("Localized"), names(localized.getAllObjects()));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void readsAndRegistersSdkModules() {
		String xml = wrap("<type name='T'/><object name='O'/><enumeration name='E'/>");
		SDKModule m = ApiXmlReader.readSDKModule("m", xml);
		assertEquals("O", m.getObjectDescriptions().get(0).getName());
		assertEquals("E", m.getEnumerationDescriptions().get(0).getName());
		// A document whose root is never closed gives null instead of an exception.
		assertNull(ApiXmlReader.readSDKModule("bad", "<scripting-api>"));

		ApiXmlReader r = new ApiXmlReader();
		SDKModule other = ApiXmlReader.readSDKModule("other", wrap(""));
		r.addSDKModule(m);
		r.addSDKModule(other);
		SDKModule again = ApiXmlReader.readSDKModule("m", xml);
		// A second module named m replaces the first in its slot, so the order stays again, other.
		r.addSDKModule(again);
		assertEquals(Arrays.asList(again, other), r.getAllSKDModules());
		// With no types of its own, the reader finds T in the registered module. Once it parses
		// its own T, the lookup must return that one, the first of getAllTypes.
		assertSame(again.getTypeDescriptions().get(0), r.getTypeWithName("T"));
		r.parseWithContent(wrap("<type name='T'/>"));
		assertSame(r.getAllTypes().get(0), r.getTypeWithName("T"));
	}

	@Test
	public void mergesXmlReplacingInPlace() {
		ApiXmlReader r = read("<object name='A'/><object name='B'/>");
		// The merged A takes the old A's place, C is appended after B, and the enumeration E is
		// expected to be dropped.
		r.addXmlContent(wrap("<object name='A'><attribute name='x'/></object><object name='C'/><enumeration name='E'/>"));
		assertEquals(Arrays.asList("A", "B", "C"), names(r.getAllObjects()));
		assertEquals(1, r.getObjectWithName("A").getAttributes().size());
		assertNull(r.getEnumerationWithName("E"));
	}

	@Test
	public void rendersHypertext() {
		// Both 'Array/string' and '[number' denote arrays, and signatures show them as string[]
		// and number[].
		ApiXmlReader r = read("<object name='O'><description>An O.</description>"
				+ "<attribute name='x' readonly='true'><return type='string'/></attribute>"
				+ "<method name='f'><description>Does f.</description><return type='Array/string' enumeration='E'/>"
				+ "<parameter name='a' type='[number'><description>first</description></parameter>"
				+ "<parameter name='b' type='O' enumeration='E'/>"
				+ "<example><description>ex</description><code>f()</code></example><url>http://doc/f</url></method></object>"
				+ "<type name='T' script-name='O'><prop name='p1'/></type>");
		ObjectDescription o = r.getObjectWithName("O");
		MethodDescription f = o.getMethods().get(0);
		assertEquals("f(number[],O) : string[]", f.getSignature(true));
		// The block order is signature, parameters, return type, then description, example and
		// link. An enumeration on a parameter or a return value adds a show.enum link.
		assertEquals("<b>Signature</b>\n\tstring[] f(number[] a,O b)\n\n<b>Parameters</b>\n"
				+ "\t- a (array of <a cmd=show.type.number>number</a>)\n\t\t<i>first</i>\n"
				+ "\t- b (<a cmd=show.type.O>O</a>) <b>Possible Values : </b><a cmd=show.enum.E>E</a>\n\n"
				+ "<b>Return Type : </b><a cmd=show.type.Array>Array</a> of <a cmd=show.type.string>string</a>"
				+ " <b>Possible Result : </b><a cmd=show.enum.E>E</a>\n\n"
				+ "<b>Description</b>\n\tDoes f.\n\n<b>Example</b>\n\t<i>ex</i>\n\tf()\n\n"
				+ "<b>External Documentation</b>\n\t<a cmd=show.url.http://doc/f>http://doc/f</a>\n",
				f.getAdditionalHyperInformations());
		AttributeDescription x = o.getAttributes().get(0);
		assertEquals("<t>Attribute : x</t>", x.getHyperTitle());
		assertEquals("<b>Read only</b>\n\n<b>Return Type : </b><a cmd=show.type.string>string</a>\n\n",
				x.getAdditionalHyperInformations());
		assertEquals("<t>Object : O</t>", o.getHyperTitle());
		assertEquals("[ObjectDescription:'O']\nAn O.\n\t[ATTRIBUTE : x : string]\n\n"
				+ "\t[METHOD : string[] f(number[] a,O b)]\nDoes f.\n", o.toString());
		TypeDescription t = r.getTypeWithName("T");
		// A type with a script name links to that object through show.non-type. Type text uses <p>
		// where the other descriptions use newlines.
		assertEquals("<t>Type : T</t><p><p><b>Scripting Object : </b><a cmd='show.non-type.O'>O</a>", t.getHyperTitle());
		assertEquals("<b>Properties</b><p>    p1<p>", t.getAdditionalHyperInformations());
	}

	@Test
	public void ordersDescriptions() {
		List<ObjectDescription> l = new ArrayList<ObjectDescription>();
		// The digit in each name becomes its type, giving types 3, 3, 1 and 0.
		for (String n : new String[] { "b3", "a3", "z1", "y0" }) {
			ObjectDescription od = new ObjectDescription(n);
			od.setType(n.charAt(1) - '0');
			l.add(od);
		}
		l.sort(new BrowsableComparator());
		// Sorting is by type first, then by name within a type, so a3 precedes b3.
		assertEquals(Arrays.asList("y0", "z1", "a3", "b3"), names(l));
		BrowsableComparator c = new BrowsableComparator();
		// Mixed kinds are compared as well: a PossibleValue named a is expected before the object
		// y0, and a null name compares equal.
		assertTrue(c.compare(new PossibleValue("a"), l.get(0)) < 0);
		assertEquals(0, c.compare(new PossibleValue(null), l.get(0)));
		assertEquals(0, c.compare("a", "b"));
		// ObjectDescription.compareTo does not follow the comparator: y0, which sorts first,
		// compares greater than b3. A non-object argument throws.
		assertTrue(l.get(0).compareTo(l.get(3)) > 0);
		assertThrows(IllegalArgumentException.class, () -> l.get(0).compareTo(new PossibleValue("y0")));
	}

	@Test
	public void followsReferenceIncludes() throws Exception {
		File ref = tmp.newFile("ref.xml");
		// The referenced file brings object B and an enumeration whose one value is read from the
		// string attribute.
		Files.writeString(ref.toPath(), wrap("<enumeration name='E'><possible-value string='on'/></enumeration><object name='B'/>"));
		ApiXmlReader r = read("<reference name='" + ref.getAbsolutePath() + "'/><object name='A'/>"
				+ "<reference name='/missing.xml'/><object name='C'/><reference/><object name='D'/>");
		// Referenced content lands where the reference stands, so B precedes A. A missing file is
		// skipped, but a reference without a name ends the parse, so D is absent.
		assertEquals(Arrays.asList("B", "A", "C"), names(r.getAllObjects()));
		assertEquals("on", r.getEnumerationWithName("E").getPossibleValues().get(0).getName());
	}

	@Test
	public void primitiveClashThrows() {
		ApiXmlReader r = read("<primitive name='string'/><object name='O'/>");
		assertThrows(IllegalArgumentException.class, () -> r.addObjectDescription(new ObjectDescription("string")));
		// Objects are added one by one with no rollback: N, which comes before the clash, stays.
		assertThrows(IllegalArgumentException.class,
				() -> r.addObjectDescriptions(Arrays.asList(new ObjectDescription("N"), new ObjectDescription("string"))));
		assertEquals(Arrays.asList("string", "O", "N"), names(r.getAllObjects()));
	}

	@Test
	public void readsConstructorParameters() {
		ObjectDescription o = read("<object name='O'><constructor><parameter name='a' type='string'/>"
				+ "<parameter name='b' type='Array/number'/></constructor></object>").getObjectWithName("O");
		ConstructorDescription c = (ConstructorDescription) o.getConstructors().get(0);
		// A constructor without a name takes its object's name and type. getSignature(false) puts
		// the return type first and names each parameter.
		assertEquals("O O(string a,number[] b)", c.getSignature(false));
		assertEquals("<t>Constructor : O</t>", c.getHyperTitle());
	}

	@Test
	public void unknownElementStopsTheParse() {
		ApiXmlReader r = new ApiXmlReader();
		// Reading ends at the unknown element without an exception: A, which comes before it, is
		// kept, and B is lost.
		r.addXmlContent(wrap("<object name='A'/><bogus/><object name='B'/>"));
		assertEquals(Arrays.asList("A"), names(r.getAllObjects()));
		assertNull(ApiXmlReader.readSDKModule("m", wrap("<bogus/>")));
	}

	@Test
	public void readsTypeEvents() {
		SDKModule m = ApiXmlReader.readSDKModule("m", wrap("<type name='T'>"
				+ "<type-event name='load' type='gauge' minValue='0' maxValue='100' unit='%'/>"
				+ "<type-event name='up' type='trigger'><trigger-prop name='host' type='string' displayName='Host'/>"
				+ "</type-event></type>"));
		List<TypeEventDescription> ev = m.getTypeDescriptions().get(0).getEvents();
		assertEquals("<t>Gauge : load</t>", ev.get(0).getHyperTitle());
		// The bounds are Doubles, hence 0.0 and 100.0; the unset number format prints as null.
		assertEquals("<b>Range : </b>0.0 - 100.0\n<b>Unit : </b>%\n<b>Number Format : </b>null\n\n",
				ev.get(0).getAdditionalHyperInformations());
		assertEquals(TypeEventDescription.TYPE_TRIGGER, ev.get(1).getType());
		assertEquals("<b>Properties</b>\n\t- host (string) : Host\n\n", ev.get(1).getAdditionalHyperInformations());
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> ApiXmlReader.readSDKModule("m", wrap("<type name='T'><type-event name='x' type='odd'/></type>")));
		assertEquals("Unknown type odd for type-event", e.getMessage());
	}

	@Test
	public void joinsTextChunks() {
		ObjectDescription o = read("<object name='O'><description>  a <![CDATA[ b ]]>\n </description>"
				+ "<method name='f'><example><code>x();</code> <code>y();</code></example><url> http://u </url>"
				+ "</method></object>").getObjectWithName("O");
		// Text and CDATA chunks are joined, then trimmed: "  a " + " b " + "\n " gives "a  b".
		assertEquals("a  b", o.getDescrption());
		MethodDescription f = o.getMethods().get(0);
		// Two code elements in one example are joined by a newline, and the whitespace between
		// them is dropped.
		assertEquals("x();\ny();", f.getCodeExamples().get(0).getCode());
		assertEquals("http://u", f.getExternalUrl());
	}

	@Test
	public void linksNullOrVoidTypes() {
		ParameterDescription p = new ParameterDescription("p");
		// Without a type, or with void, a parameter still links to Object while showing its own
		// text.
		assertEquals("p (<a cmd=show.type.Object>null</a>)", p.getHtmlType());
		p.setType("void");
		assertEquals("p (<a cmd=show.type.Object>void</a>)", p.getHtmlType());
		ReturnType rt = new ReturnType();
		rt.setType(null);
		// A null return type shows as plain void, with no link, and is not browsable.
		assertEquals("void", rt.getHtmlType());
		assertFalse(rt.isTypeBrowsable());
		MethodDescription m = new MethodDescription("f");
		assertEquals("f() : void", m.getSignature(true));
		assertEquals("<b>Signature</b>\n\tvoid f()\n\n<b>Parameters</b>\n\t<i>none</i>\n\n<b>Return Type : </b>void\n\n",
				m.getAdditionalHyperInformations());
	}
}
