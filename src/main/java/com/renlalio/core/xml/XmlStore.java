/*
 * Serializes model objects to and from XML files or byte arrays through one shared instance whose
 * reader and writer backends are swapped by forMapping or useJaxb. Reading goes from readFile or
 * readBytes to readStream, which may inflate the data, and then to the active reader. Writing goes
 * through writeFileWithHeader, which writes an optional raw header, deflates the body when asked,
 * and passes the stream to the active writer. The JAXB backend uses the marshaller and
 * unmarshaller built once in the static block. A Castor backend is built per mapping resource,
 * cached in backendCache, and records unmapped element names on the shared instance's
 * activeReader. Because every caller shares that instance, selecting a backend affects all later
 * calls.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.system.AdcSystem;
import com.sun.org.apache.xerces.internal.util.XMLChar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.DocumentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import unnamed.AppVersion;
import unnamed.IpValidator;
import unnamed.LegacyLogger;
import unnamed.ResourceLoader;

/**
 * Reads and writes objects as XML files.
 * Uses JAXB, or a Castor mapping for reading files of older versions.
 */
public class XmlStore {

	/** The resource folder of the Castor mapping files, and the mapping of each file kind. */
	public static final String MAPPING_DIR = "core/xml/";
	public static final String PLC_MAPPING = "PlcMapping.xml";
	public static final String USER_ACCOUNT_MAPPING = "UserAccountMapping.xml";

	/**
	 * Castor backends keyed by mapping resource name; once an entry exists it is reused, and a
	 * build that throws leaves no entry, so the next forMapping call tries again.
	 */
	static private final HashMap<String, XmlReader> backendCache = new HashMap<>();
	/**
	 * One JAXB backend serves as both reader and writer for every configuration; it keeps no state
	 * of its own.
	 */
	static private final JaxbBackend jaxbBackend = new JaxbBackend();
	/**
	 * Created before the static block runs, which works because the constructor does nothing; the
	 * validation handler below writes its errors to this object.
	 */
	static private final XmlStore instance = new XmlStore();
	/**
	 * Assigned in the static block; it is null when the JAXB context could not be created.
	 */
	static private final Marshaller jaxbMarshaller;
	static private final Unmarshaller jaxbUnmarshaller;
	/**
	 * Read by the static block during class initialization, so only its value at that moment
	 * decides whether the validation handler is installed.
	 */
	static private boolean logValidationErrors = false;

	// -------------------------------------------------------------------------
	// XML backend
	// -------------------------------------------------------------------------

	interface XmlBackend { }

	/**
	 * setRootName and getRootName carry the last unmapped element name from Castor's class
	 * resolver to its field handler wrapper.
	 */
	interface XmlReader extends XmlBackend {
		Object readObject(InputStream input) throws JAXBException;
		<T, C extends List<T>> C readList(InputStream input, Supplier<C> create, Class<T> elementType)
				throws ClassNotFoundException, IllegalAccessException, InstantiationException, JAXBException;
		void setRootName(String rootName);
		String getRootName();
	}

	interface XmlWriter extends XmlBackend {
		void writeObject(Object obj, OutputStream output) throws JAXBException;
	}

	/**
	 * Delegates to the shared static JAXB marshaller and unmarshaller, so root names are not
	 * tracked here.
	 */
	static class JaxbBackend implements XmlReader, XmlWriter {
		@Override public Object readObject(InputStream input) throws JAXBException {
			return unmarshalSafely(input);
		}
		@Override public <T, C extends List<T>> C readList(InputStream input, Supplier<C> create, Class<T> elementType)
				throws ClassNotFoundException, IllegalAccessException, InstantiationException, JAXBException {
			// The unmarshalled root is unwrapped by CollectionWrapperAdapter, then each element is
			// cast to elementType and appended to the caller-supplied list; an element of another
			// type stops the read with a ClassCastException.
			CollectionWrapperAdapter wrapperAdapter = new CollectionWrapperAdapter();
			List<T> list = create.get();
			((List<? extends T>)wrapperAdapter.unmarshal(unmarshalSafely(input))).forEach(slot->list.add(elementType.cast(slot)));
			return (C)list;
		}
		@Override public void writeObject(Object obj, OutputStream output) throws JAXBException {
			jaxbMarshaller.marshal(obj, output);
		}
		@Override public void setRootName(String rootName) {}
		@Override public String getRootName() { return null; }

		/** Unmarshals the stream with external entities and external DTDs disabled. */
		private static Object unmarshalSafely(InputStream input) throws JAXBException {
			try {
				// A new factory and parser are made for every call, so reads share no parser
				// state; JAXB binds elements by namespace, so the parser must report namespaces.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				// These three features stop the parser from fetching external general entities,
				// external parameter entities and external DTDs, so only the given stream is read.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				return jaxbUnmarshaller.unmarshal(new SAXSource(reader, new org.xml.sax.InputSource(input)));
			} catch (ParserConfigurationException | SAXException e) {
				// Parser setup failures are wrapped so that callers only have to handle
				// JAXBException.
				throw new JAXBException(e);
			}
		}
	}

	/** Placeholder class for XML elements that have no Castor mapping. */
	public static class UnmappedElement { }

	/** Castor-based backend that reads files through a Castor mapping. */
	class CastorBackend extends org.castor.xml.AbstractInternalContext implements XmlReader, XmlWriter {
		/**
		 * The last element name without a mapping, stored by CastorClassResolver through the
		 * store's activeReader and read when FieldHandlerWrapper logs.
		 */
		private String rootName;
		/**
		 * Set by the constructor; if the mapping resource fails to load, construction fails.
		 */
		private org.exolab.castor.xml.Unmarshaller castorUnmarshaller;
		/**
		 * Created on the first write and dropped after a failed write, so the next write starts
		 * with a fresh marshaller.
		 */
		private org.exolab.castor.xml.Marshaller castorMarshaller;

		/**
		 * Resolves XML elements without a mapping to {@link UnmappedElement} and remembers the element name,
		 * so that the field handler wrapper gets called for them.
		 */
		class CastorClassResolver extends org.exolab.castor.xml.util.XMLClassDescriptorResolverImpl {
			/**
			 * When the mapping has no class for the name, the name is first stored on the store's
			 * activeReader so the later setValue warning can name the element, and then
			 * UnmappedElement's descriptor is used; if that lookup throws, null is returned as
			 * from the plain resolver.
			 */
			@Override public org.exolab.castor.xml.XMLClassDescriptor resolveByXMLName(
					String name, String namespace, ClassLoader loader) {
				org.exolab.castor.xml.XMLClassDescriptor desc =
						super.resolveByXMLName(name, namespace, loader);
				if (desc == null) {
					activeReader.setRootName(name);
					try {
						desc = (org.exolab.castor.xml.XMLClassDescriptor)super.resolve(UnmappedElement.class);
					} catch (Exception e) { ; }
				}
				return desc;
			}
		}

		/** A field handler wrapper for Castor.
		 * If the data belongs to an UnmappedElement, the missing schema is logged and the value is ignored.
		 */
		class FieldHandlerWrapper extends org.exolab.castor.mapping.AbstractFieldHandler {
			private org.exolab.castor.mapping.AbstractFieldHandler wrappedHandler;

			FieldHandlerWrapper(org.exolab.castor.mapping.AbstractFieldHandler wrappedHandler) {
				this.wrappedHandler = wrappedHandler;
			}
			@Override public Object getValue(Object object) {
				return wrappedHandler.getValue(object);
			}
			@Override public Object newInstance(Object parent) {
				return wrappedHandler.newInstance(parent);
			}
			@Override public Object newInstance(Object parent, Object[] args) {
				return wrappedHandler.newInstance(parent, args);
			}
			@Override public void resetValue(Object object) {
				wrappedHandler.resetValue(object);
			}
			@Override public void setValue(Object object, Object value) {
				// Runs after the resolver has put in the UnmappedElement placeholder, so the
				// logged name is the one the resolver stored; the target field then receives null
				// instead of the placeholder.
				if (value instanceof UnmappedElement) {
					LegacyLogger.log(LegacyLogger.ERROR, "XML schema missing for element " + activeReader.getRootName());
					value = null;
				}
				wrappedHandler.setValue(object, value);
			}
		}

		/**
		 * Steps depend on each other: UnmappedElement is added to the resolver so its fallback can
		 * resolve it, handlers can only be wrapped after addMapping has produced the class
		 * descriptors, and the unmarshaller is created last so it uses this fully configured
		 * context.
		 */
		CastorBackend(String mappingResource) throws org.exolab.castor.mapping.MappingException, org.exolab.castor.xml.ResolverException {
			org.exolab.castor.mapping.Mapping mapping = new org.exolab.castor.mapping.Mapping();
			try (	InputStream rsc = ResourceLoader.getResourceStream(mappingResource);
					InputStreamReader srsc = new InputStreamReader(rsc);
					BufferedReader brsc = new BufferedReader(srsc) ) {
				mapping.loadMapping(new org.xml.sax.InputSource(brsc));
				setResolverStrategy(new org.exolab.castor.xml.util.resolvers.CastorXMLStrategy());
				org.exolab.castor.xml.Introspector introspector = new org.exolab.castor.xml.Introspector();
				introspector.setInternalContext(this);
				setIntrospector(introspector);
				CastorClassResolver resolver = new CastorClassResolver();
				resolver.setInternalContext(this);
				resolver.addClass(UnmappedElement.class);
				setXMLClassDescriptorResolver(resolver);
				addMapping(mapping);
				// Every field of every mapped class gets its handler wrapped, so placeholder
				// values are caught when assigned; fields whose descriptor or handler is of
				// another type keep their original handler.
				for (org.exolab.castor.mapping.ClassDescriptor cdesc :
						resolver.getMappingLoader().getDescriptors()) {
					for (org.exolab.castor.mapping.FieldDescriptor fdesc : cdesc.getFields()) {
						org.exolab.castor.mapping.FieldHandler handler = fdesc.getHandler();
						if ( fdesc instanceof org.exolab.castor.mapping.loader.FieldDescriptorImpl &&
							 handler instanceof org.exolab.castor.mapping.AbstractFieldHandler ) {
							((org.exolab.castor.mapping.loader.FieldDescriptorImpl)fdesc).setHandler(
									new FieldHandlerWrapper((org.exolab.castor.mapping.AbstractFieldHandler)handler) );
						}
					}
				}
				castorUnmarshaller = new org.exolab.castor.xml.Unmarshaller(this);
				// Lenient settings: there is no validation, and unknown attributes and elements
				// are skipped, so files with extra content still load; whitespace in text is kept
				// as written.
				castorUnmarshaller.setValidation(false);
				castorUnmarshaller.setIgnoreExtraAttributes(true);
				castorUnmarshaller.setIgnoreExtraElements(true);
				castorUnmarshaller.setWhitespacePreserve(true);

			} catch (IOException e) {
				LegacyLogger.log(LegacyLogger.ERROR, "Cannot load " + mappingResource);
				LegacyLogger.log(e);
				throw new java.io.UncheckedIOException(e);
			}
		}

		/** Castor serializer using the internal Xerces serializer. */
		private class CastorSerializer implements org.exolab.castor.xml.Serializer {

			/** The underlying Xerces serializer. */
			private com.sun.org.apache.xml.internal.serialize.XMLSerializer xmlSerializer;

			public CastorSerializer() {
				xmlSerializer = new SurrogateSerializer();
			}

			@Override /** This is called to obtain the serializer document handler, which receives all parser events. */
			public DocumentHandler asDocumentHandler() throws IOException {
				return xmlSerializer.asDocumentHandler();
			}

			/** Initiate serialization into the given output stream. */
			@Override public void setOutputByteStream(OutputStream output) {
				xmlSerializer.setOutputByteStream(output);
			}
			/** Initiate serialization into the given writer. */
			@Override public void setOutputCharStream(Writer writer) {
				xmlSerializer.setOutputCharStream(writer);
			}
			/** Defines the serialization format. */
			@Override public void setOutputFormat(org.exolab.castor.xml.OutputFormat format) {
				// The Castor format object must wrap a Xerces OutputFormat; any other type fails
				// this cast.
				xmlSerializer.setOutputFormat((com.sun.org.apache.xml.internal.serialize.OutputFormat)format.getFormat());
			}

			/**
			 * This custom serializer is used to prevent invalid XML characters.
			 *
			 */
			private class SurrogateSerializer extends com.sun.org.apache.xml.internal.serialize.XMLSerializer {
				/** The "surrogates" method, looked up for either of the two known parameter lists. */
				private Method surrogateMethod;

				/**
				 * Tries the two-argument signature, then the three-argument one, and keeps the
				 * first found; lookup failures are swallowed, so surrogateMethod stays null when
				 * neither matches.
				 */
				public SurrogateSerializer() {
					Class<?>[][] paramTypes = new Class<?>[][] {
						new Class<?>[] { int.class, int.class},
						new Class<?>[] { int.class, int.class, boolean.class }
					};
					for (Class<?>[] types : paramTypes) {
						for (Class<?> cls = getClass(); cls != null && surrogateMethod == null; cls = cls.getSuperclass()) {
							try {
								surrogateMethod = cls.getDeclaredMethod("surrogates", types);
							} catch (Exception e) { ; }
						}
						if (surrogateMethod != null)
							break;
					}
				}

				/**
				 * Prints the text, passing invalid XML characters with the following character to the
				 * surrogates method. Characters that cannot be printed are logged and skipped.
				 */
				@Override protected void printText(char[] ch, int start, int length, boolean preserveSpace, boolean unescaped) {
					// A valid char is printed raw when unescaped is set and through printXMLChar
					// otherwise; an invalid char is consumed together with the next one. Example:
					// with an invalid char at index 4 and end 10, chars 4 and 5 go to surrogates
					// and i continues at 6.
					int i = start, end = start + length;
					while (i < end) {
						char c = ch[i];
						try {
							if ( !XMLChar.isValid(c) ) {
								i++;
								// An invalid char in the last position has no partner, so it is
								// reported through the exception below and not printed.
								if (i < end) {
									// The arguments match whichever signature the constructor
									// found; the three-argument form is passed true.
									Object[] params = surrogateMethod.getParameterCount() < 3 ?
											new Object[] { Character.valueOf(c), Character.valueOf(ch[i]) } :
											new Object[] { Character.valueOf(c), Character.valueOf(ch[i]), Boolean.valueOf(true) };
									surrogateMethod.invoke(this, params);
								} else
									throw new IOException(String.format("Invalid character 0x%x", (int)c));
							} else if (unescaped) {
								_printer.printText(c);
							} else {
								printXMLChar(c);
							}
						} catch (Exception e) {
							// Any failure, including one from the reflective call, costs only that
							// char or pair: a warning is logged and the loop goes on.
							LegacyLogger.log(LegacyLogger.WARNING,
									String.format("Ignored invalid XML character %c(0x%02x).", c, (int)c));
						}
						i++;
					}
				}

				@Override protected void printText(String text, boolean preserveSpace, boolean unescaped) {
					// String output goes through the char-array version, so the same character
					// check applies.
					printText(text.toCharArray(), 0, text.length(), preserveSpace, unescaped);
				}
			}
		}

		/**
		 * A new serializer is returned on each request, so no output state carries over between
		 * uses.
		 */
		@Override public org.exolab.castor.xml.Serializer getSerializer() {
			return new CastorSerializer();
		}

		@Override public Object readObject(InputStream input) {
			// Clearing the target class lets Castor choose the class from the root element through
			// the mapping; readList sets one instead.
			castorUnmarshaller.setClass(null);
			return unmarshalCastor(new org.xml.sax.InputSource(input));
		}
		@Override public <T, C extends List<T>> C readList(InputStream input, Supplier<C> create, Class<T> elementType) {
			List<T> list = create.get();
			// The root is mapped to the runtime class of the supplied list; Castor builds its own
			// instance, and that instance's elements are cast and copied into the supplied list.
			castorUnmarshaller.setClass(list.getClass());
			((List<? extends T>)unmarshalCastor(new org.xml.sax.InputSource(input)))
				.forEach(slot->list.add(elementType.cast(slot)));
			return (C)list;
		}

		/** Unmarshals the source through Castor with external entities and external DTDs disabled. */
		private Object unmarshalCastor(org.xml.sax.InputSource source) {
			try {
				// The reader comes from the Castor context and gets the same three features as the
				// JAXB path. The Castor handler receives both content and error events, and the
				// built object is read back after parse returns.
				XMLReader reader = getXMLReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				org.exolab.castor.xml.UnmarshalHandler handler = castorUnmarshaller.createHandler();
				reader.setContentHandler(handler);
				reader.setErrorHandler(handler);
				reader.parse(source);
				return handler.getObject();
			} catch (Throwable t) {
				// Checked exceptions from parsing leave this method unwrapped, even though
				// readObject declares none.
				throw sneakyThrow(t);
			}
		}
		@Override public void writeObject(Object obj, OutputStream output) {
			try {
				if (castorMarshaller == null) {
					castorMarshaller = new org.exolab.castor.xml.Marshaller(this);
					castorMarshaller.setValidation(false);
				}
				// Closing the writer also closes the output stream handed in, and with it the
				// stream chain that writeFileWithHeader set up.
				try (OutputStreamWriter writer = new OutputStreamWriter(output)) {
					castorMarshaller.setWriter(writer);
					castorMarshaller.setEncoding("ISO-8859-1");
					castorMarshaller.marshal(obj);
				} catch (Exception e) {
					// A marshaller that failed part-way through a write is discarded, so the next
					// call builds a new one.
					castorMarshaller = null;
					throw e;
				}
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

		@Override public void setRootName(String elementName) {
			rootName = elementName;
		}
		@Override public String getRootName() {
			return rootName;
		}

		/** Rethrows the given throwable without declaring it. */
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// T is inferred as RuntimeException at the call sites, so the compiler accepts any
			// throwable; the method always throws, and callers write throw sneakyThrow(t) only so
			// the compiler sees the branch end there.
			throw (T) thrown;
		}
	}

	// -------------------------------------------------------------------------
	// Static initialization
	// -------------------------------------------------------------------------

	static {
		// The locals stay null if the context fails, so both final fields are still assigned and
		// the class still loads.
		Marshaller marshaller = null;
		Unmarshaller unmarshaller = null;
		try {
			// Context path of colon-separated packages through which JAXB finds the bindable
			// classes; model classes are known to JAXB only through these packages.
			JAXBContext ctx = JAXBContext.newInstance (
					"com.renlalio.common.model.tag"+
					":com.renlalio.common.model.plc"+
					":com.renlalio.common.model.plc.gs4"+
					":com.renlalio.common.model.plc.gs20"+
					":com.renlalio.common.model.plc.hsio"+
					":com.renlalio.common.model.plc.p1"+
					":com.renlalio.common.model.plc.p2"+
					":com.renlalio.common.model.plc.px"+
					":com.renlalio.common.model.plc.amc"+
					":com.renlalio.common.model.plc.hmi"+
					":com.renlalio.common.model.rll"+
					":com.renlalio.common.model.instruction"+
					":com.renlalio.common.model.logger"+
					":com.renlalio.common.model.security"+
					":com.renlalio.common.model.ftp"+
					":com.renlalio.common.model.project"+
					":com.renlalio.common.model"+
					":com.renlalio.common.model.monitor"+
					":com.renlalio.common.model.structures"+
					":com.renlalio.common.model.hmi"+
					":com.renlalio.common.model.alarms" );
			marshaller = ctx.createMarshaller();
			// Sets the encoding of the written bytes and of the XML declaration.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, IpValidator.ENCODING);
			unmarshaller = ctx.createUnmarshaller();
			if (logValidationErrors) {
				// The handler stores the linked exception on the shared instance, unwrapping an
				// InvocationTargetException to the exception the invoked method threw; returning
				// false makes JAXB stop the current operation.
				ValidationEventHandler evtHandler = new ValidationEventHandler() {
					@Override public boolean handleEvent(ValidationEvent event) {
						Throwable lastErr = event.getLinkedException();
						instance.lastError = lastErr instanceof InvocationTargetException ? lastErr.getCause() : lastErr;
						return false;
					}
				};
				marshaller.setEventHandler(evtHandler);
				unmarshaller.setEventHandler(evtHandler);
			}
		} catch (JAXBException e) {
			LegacyLogger.log(e);
		}
		jaxbMarshaller = marshaller;
		jaxbUnmarshaller = unmarshaller;
	}

	// -------------------------------------------------------------------------
	// Instance state
	// -------------------------------------------------------------------------

	// the active reader / writer
	private XmlReader activeReader;
	/**
	 * activeReader and activeWriter are set only by forMapping and useJaxb, so both are null until
	 * one of those has been called.
	 */
	private XmlWriter activeWriter;
	// the last error	
	private Throwable lastError;

	// -------------------------------------------------------------------------
	// Singleton access — select backend and return the shared instance
	// -------------------------------------------------------------------------

	/**
	 * Returns the XmlStore singleton configured for the given mapping file.
	 * Uses JAXB for reading from the JAXB version on, the Castor mapping for older versions.
	 * @param mappingFile the mapping resource name
	 * @return the XmlStore instance, or null if creation failed
	 */
	static public XmlStore forMapping(String mappingFile) {
		AdcVersionId appVersion = AdcSystem.getVersionId();
		// The supplier is called only from the Castor branch below, so a Castor backend is looked
		// up or built only when the version check needs one.
		Supplier<XmlReader> backend = ()-> {
			if ( !backendCache.containsKey(mappingFile) ) {
				try {
					// instance.new is needed because CastorBackend is an inner class, bound to the
					// store whose activeReader its resolver writes.
					backendCache.put( mappingFile, instance.new CastorBackend(mappingFile) );
				} catch (Exception e) {
					LegacyLogger.log(e);
				}
			}
			return backendCache.get(mappingFile);
		};
		// A null version, or one older than AppVersion.JAXB_VERSION, selects the Castor reader;
		// writing always goes through JAXB.
		instance.activeReader = (appVersion != null && appVersion.compareTo(AppVersion.JAXB_VERSION) >= 0 ?
			jaxbBackend : backend.get() );
		instance.activeWriter = jaxbBackend;
		instance.lastError = null;
		// Null only when no Castor backend could be built, and the shared instance's reader has
		// already been overwritten by then.
		return instance.activeReader != null && instance.activeWriter != null ? instance : null;
	}

	/** Returns the instance configured to use JAXB unconditionally. */
	static public XmlStore useJaxb() {
		instance.activeReader = jaxbBackend;
		instance.activeWriter = jaxbBackend;
		// Clearing lastError here and in forMapping limits it to operations after the last backend
		// selection.
		instance.lastError = null;
		return instance;
	}

	private XmlStore() {
	}

	// -------------------------------------------------------------------------
	// Read instance methods
	// -------------------------------------------------------------------------

	/** Returns the last validation error (only set when logValidationErrors is enabled). */
	public Throwable getLastError() {
		return lastError;
	}

	public Object readFile(String filePath) {
		return readFileVerified(filePath, null);
	}

	public Object readFileVerified(String filePath, byte[] headerPattern) {
		// With a header pattern, the first pattern-length bytes are compared; on a match the rest
		// of the same stream is inflated, otherwise the file is reopened and read from byte 0 as
		// plain XML. An empty pattern always matches, so the whole file is inflated, which is the
		// layout writeFileFlagged(obj, path, true) produces.
		try (FileInputStream fin = new FileInputStream(filePath)) {
			if (headerPattern != null) {
				byte[] header = new byte[headerPattern.length];
				fin.read(header);
				boolean isBinary = Arrays.equals(header, headerPattern);
				if (isBinary) {
					return readStream(fin, true);
				}
			}
			try (FileInputStream fin2 = new FileInputStream(filePath)) {
				return readStream(fin2, false);
			}
		} catch (Exception e) {
			// Every failure is logged and returns null, so null does not tell a missing file from
			// unreadable XML.
			LegacyLogger.log(e);
			return null;
		}
	}

	public Object readBytes(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		// Data that starts with the ASCII bytes of "<?xml " is read as plain XML, and anything
		// else as deflate-compressed. Arrays.copyOf pads with zeros, so data shorter than six
		// bytes never matches and is treated as compressed.
		byte[] xmlDeclaration = "<?xml ".getBytes();
		byte[] header = Arrays.copyOf(data, xmlDeclaration.length);
		boolean isBinary = !Arrays.equals(header, xmlDeclaration);
		try {
			return readStream(new ByteArrayInputStream(data), isBinary);
		} catch (Exception e) {
			LegacyLogger.log(e);
			return null;
		}
	}

	private Object readStream(InputStream rawStream, boolean compressed) throws IOException, JAXBException {
		// Closing the wrapper also closes rawStream, so callers need not close it separately.
		try ( InputStream decompressed = compressed ? new InflaterInputStream(rawStream) : rawStream;
			  BufferedInputStream bufferedRsc = new BufferedInputStream(decompressed) ) {
			return activeReader.readObject(bufferedRsc);
		}
	}

	/**
	 * The file is always read uncompressed, with no header check.
	 */
	public <T, C extends List<T>> C readList(String filePath, Supplier<C> collectionFactory, Class<T> elementClass) {
		try ( InputStream is = new FileInputStream(filePath);
			  BufferedInputStream bis = new BufferedInputStream(is) ) {
			return activeReader.readList(bis, collectionFactory, elementClass);
		} catch (Exception e) {
			LegacyLogger.log(e);
			return null;
		}
	}

	// -------------------------------------------------------------------------
	// Write instance methods
	// -------------------------------------------------------------------------

	public boolean writeFile(Object obj, String filePath) {
		return writeFileFlagged(obj, filePath, false);
	}

	public boolean writeFileFlagged(Object obj, String filePath, boolean compress) {
		// Compression is requested with an empty header: no extra bytes are written, but the body
		// is deflated.
		return writeFileWithHeader(obj, filePath, compress ? new byte[0] : null);
	}

	public boolean writeFileWithHeader(Object obj, String filePath, byte[] headerBytes) {
		// The header bytes are written raw and only what follows is compressed; a null header
		// means no header and no compression.
		try (	FileOutputStream fout = new FileOutputStream(filePath); ) {
			if (headerBytes != null)
				fout.write(headerBytes);
			// Closing the buffered and deflater streams before the return finishes the compressed
			// data; if that close fails, the catch below turns the result into false.
			try ( OutputStream out = headerBytes != null ? new DeflaterOutputStream(fout) : fout;
				  BufferedOutputStream dest = new BufferedOutputStream(out); ) {
				activeWriter.writeObject(obj, dest);
				return true;
			}
		} catch (Exception e) {
			LegacyLogger.log(e);
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// System values
	// -------------------------------------------------------------------------

	public static final String systemValueA = AdcSystem.getSystemValueA();
	/**
	 * Read from AdcSystem once, when this class initializes, and never refreshed.
	 */
	public static final String systemValueB = AdcSystem.getSystemValueB();
	public static final String systemValueC = AdcSystem.getSystemValueC();
	public static final String systemValueD = AdcSystem.getSystemValueD();
	public static final String systemValueE = AdcSystem.getSystemValueE();
	public static final String systemValueF = AdcSystem.getSystemValueF();
	public static final String systemValueG = AdcSystem.getSystemValueG();
	public static final String systemValueH = AdcSystem.getSystemValueH();
	public static final String systemValueI = AdcSystem.getSystemValueI();
	public static final String systemValueJ = AdcSystem.getSystemValueJ();

}
