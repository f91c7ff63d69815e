// Stand-in host (in place of MCC, which loads the mode): the user's Generate.
package standin;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders the templates of each mode on the generate list into the output folder,
 * and saves the configuration of every module of the project there.
 */
public final class Generator {

    private Generator() {
    }

    /** @return the files written */
    public static List<Path> generate(Path outputFolder) throws IOException {
        Files.createDirectories(outputFolder);
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
        cfg.setClassForTemplateLoading(Generator.class, "/");
        List<Path> written = new ArrayList<Path>();
        PCGManager manager = PCGManager.getManager();
        for (ModuleMode mode : new ArrayList<ModuleMode>(manager.getGenerateList())) {
            Map<String, Object> model = templateData(mode);
            String c;
            String h;
            try {
                c = render(cfg.getTemplate(mode.getCTemplate()), model);
                h = render(cfg.getTemplate(mode.getHTemplate()), model);
            } catch (Exception e) {
                System.err.println(mode.getModuleName() + ": code generation failed: " + e);
                mode.codeGenerationFailed();
                continue;
            }
            written.add(Files.writeString(outputFolder.resolve(mode.getGeneratedAPIName() + ".c"), c));
            written.add(Files.writeString(outputFolder.resolve(mode.getGeneratedAPIName() + ".h"), h));
            mode.codeGenerationSuccessful();
        }
        for (Module module : manager.getModules()) {
            Path saved = savedConfiguration(outputFolder, module.getModuleName());
            SavedConfiguration.write(saved, module.getMode().getSaveConfiguration());
            written.add(saved);
        }
        return written;
    }

    /** Where a module's configuration is saved. */
    public static Path savedConfiguration(Path outputFolder, String moduleName) {
        return outputFolder.resolve(moduleName + ".txt");
    }

    private static String render(Template template, Map<String, Object> model) throws Exception {
        StringWriter out = new StringWriter();
        template.process(model, out);
        return out.toString();
    }

    /** apiName, moduleName, and the initializers: name, comment, registers (name, value, settings), additional. */
    private static Map<String, Object> templateData(ModuleMode mode) {
        List<Object> initializers = new ArrayList<Object>();
        for (Initializer init : mode.getDataModel().getInitializers()) {
            List<Object> registers = new ArrayList<Object>();
            for (RegisterInterface reg : init.getRegisters()) {
                List<Object> settings = new ArrayList<Object>();
                for (Setting s : reg.getSettings()) {
                    String option = init.getOptions().get(s.getName());
                    if (option != null) settings.add(Map.of("name", s.getName(), "option", option));
                }
                registers.add(Map.of("name", reg.getName(),
                        "value", String.format("0x%02X", init.getRegisterValue(reg)), "settings", settings));
            }
            initializers.add(Map.of("name", init.getName(), "comment", init.getComment(),
                    "registers", registers, "additional", new LinkedHashMap<String, String>(init.getAdditionalSettings())));
        }
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("apiName", mode.getGeneratedAPIName());
        model.put("moduleName", mode.getModuleName());
        model.put("initializers", initializers);
        return model;
    }
}
