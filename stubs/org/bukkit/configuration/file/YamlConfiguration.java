// Stand-in for the server API: a configuration written as YAML (on SnakeYAML); comment lines are kept as the game's server keeps them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

	private static final class Constructor extends SafeConstructor {
		Constructor(LoaderOptions options) {
			super(options);
		}

		Object construct(Node node) {
			return constructObject(node);
		}

		void flatten(MappingNode node) {
			flattenMapping(node);
		}
	}

	private final DumperOptions dumperOptions = new DumperOptions();
	private final LoaderOptions loaderOptions = new LoaderOptions();
	private final Constructor constructor;
	private final Representer representer;
	private final Yaml yaml;

	public YamlConfiguration() {
		super();
		// Indent, line width and comment handling are fixed in this stub, while Bukkit takes them
		// from the configuration's options on each save and load.
		dumperOptions.setIndent(2);
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumperOptions.setWidth(Integer.MAX_VALUE);
		dumperOptions.setSplitLines(false);
		dumperOptions.setProcessComments(true);
		loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
		loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
		loaderOptions.setProcessComments(true);
		constructor = new Constructor(loaderOptions);
		representer = new Representer(dumperOptions);
		yaml = new Yaml(constructor, representer, dumperOptions, loaderOptions);
	}

	@Override
	public String saveToString() {
		MappingNode node = toNodeTree(this);
		// This stub never writes a header or footer, unlike Bukkit, which adds both from the
		// options.
		if (node.getValue().isEmpty()) {
			return "";
		}
		StringWriter writer = new StringWriter();
		yaml.serialize(node, writer);
		return writer.toString();
	}

	private MappingNode toNodeTree(MemorySection section) {
		List<NodeTuple> tuples = new ArrayList<>();
		for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
			Node key = representer.represent(e.getKey());
			Node value = e.getValue() instanceof MemorySection s ? toNodeTree(s) : representer.represent(e.getValue());
			key.setBlockComments(toCommentLines(section.getComments(e.getKey()), CommentType.BLOCK));
			List<CommentLine> inline = toCommentLines(section.getInlineComments(e.getKey()), CommentType.IN_LINE);
			if (value instanceof MappingNode || value instanceof SequenceNode) {
				key.setInLineComments(inline);
			} else {
				value.setInLineComments(inline);
			}
			tuples.add(new NodeTuple(key, value));
		}
		return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
	}

	private static List<CommentLine> toCommentLines(List<String> comments, CommentType type) {
		List<CommentLine> lines = new ArrayList<>();
		for (String c : comments) {
			if (c == null) {
				lines.add(new CommentLine(null, null, "", CommentType.BLANK_LINE));
			} else {
				lines.add(new CommentLine(null, null, c.isEmpty() ? c : " " + c, type));
			}
		}
		return lines;
	}

	private static List<String> fromCommentLines(List<CommentLine> comments) {
		List<String> lines = new ArrayList<>();
		if (comments != null) {
			for (CommentLine c : comments) {
				if (c.getCommentType() == CommentType.BLANK_LINE) {
					lines.add(null);
				} else {
					String v = c.getValue();
					lines.add(v.startsWith(" ") ? v.substring(1) : v);
				}
			}
		}
		return lines;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Node node;
		try {
			node = yaml.compose(new StringReader(contents));
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (node != null && !(node instanceof MappingNode)) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		for (String key : new ArrayList<>(getKeys(false))) {
			set(key, null);
		}
		// In this stub, comment lines above the first key stay that key's comments, while Bukkit
		// splits off the lines up to a blank line as the header.
		if (node != null) {
			try {
				fromNodeTree((MappingNode) node, this);
			} catch (YAMLException | ClassCastException e) {
				throw new InvalidConfigurationException(e);
			}
		}
	}

	private void fromNodeTree(MappingNode input, ConfigurationSection section) {
		constructor.flatten(input);
		for (NodeTuple tuple : input.getValue()) {
			Node key = tuple.getKeyNode();
			String keyString = String.valueOf(constructor.construct(key));
			Node value = tuple.getValueNode();
			while (value instanceof AnchorNode a) {
				value = a.getRealNode();
			}
			// This stub makes every mapping a section, while Bukkit keeps a mapping holding the
			// "==" type key as a value to deserialise.
			if (value instanceof MappingNode m) {
				fromNodeTree(m, section.createSection(keyString));
			} else {
				section.set(keyString, constructor.construct(value));
			}
			MemorySection holder = (MemorySection) section;
			holder.setComments(keyString, fromCommentLines(key.getBlockComments()));
			if (value instanceof MappingNode || value instanceof SequenceNode) {
				holder.setInlineComments(keyString, fromCommentLines(key.getInLineComments()));
			} else {
				holder.setInlineComments(keyString, fromCommentLines(value.getInLineComments()));
			}
		}
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
			// A missing file gives an empty configuration.
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
