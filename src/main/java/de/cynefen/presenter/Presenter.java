/*
 * Builds the ordered list of presentation steps in its constructor. The superclass constructor has
 * already appended the "Initial" step at index 0, so the first step added here gets index 1. Each
 * addStep call appends one entry. Passing several steps wraps them in a compound that executes
 * them in argument order, and passing a leading string sets that entry's title. The partA to partD
 * helpers resolve a folder under steps/a to steps/d and terminate the JVM if it is absent, so a
 * misspelled folder name aborts construction.
 */
package de.cynefen.presenter;

import de.cynefen.presenter.fw.PresenterBase;
import de.cynefen.presenter.steps.ActivateView;
import de.cynefen.presenter.steps.KeyStroke.Down;
import de.cynefen.presenter.steps.KeyStroke.Home;
import de.cynefen.presenter.steps.KeyStroke.Right;
import de.cynefen.presenter.steps.KeyStroke.Up;
import de.cynefen.presenter.steps.OpenContextMenu;
import de.cynefen.presenter.steps.OpenEditor;
import de.cynefen.presenter.steps.RunLaunchConfig;

/**
 * The presenter is responsible for registering all steps in a presentation.
 */
public class Presenter extends PresenterBase
{
  /**
   * Runs while the static PresenterBase.INSTANCE field is being initialized, so an exception or
   * System.exit here happens during the first use of that class and fails its initialization.
   */
  public Presenter()
  {
    // getStage parses the presenter.stage property with a default of "0". A non-numeric value
    // throws NumberFormatException, and any stage other than 0 matches no case, which leaves only
    // the initial step registered.
    switch (getStage())
    {
      case 0:
        // Three steps form one compound entry whose title is taken from the first step, the part A
        // update. setTooltip applies to that compound, not to the update alone.
        addStep(partA("01 Create empty EMF project"), new OpenEditor("/org.myzilla.model/model/README.txt", 10), new Home()).setTooltip(
          "Creates an empty EMF project.\n" +
          "This project initially contains warnings in the MANIFEST.MF file\n" +
          "that will be correcte by the code generator in a later step... ");
        addStep(partA("02 Create myzilla.ecorediag"), new OpenEditor("/org.myzilla.model/model/myzilla.ecorediag"));
        addStep(partA("03 Add Myzilla"));
        addStep(partA("04 Add Comment"));
        addStep(partA("05 Add User"));
        addStep(partA("06 Add Version"));
        addStep(partA("07 Add Component"));
        addStep(partA("08 Add Product"));
        addStep(partA("09 Add Classification"));
  
        // No title is given, so this compound takes its title from the OpenEditor step, its first
        // element.
        addStep(new OpenEditor("/org.myzilla.model/model/myzilla.ecore"), new Right(), new Down(), new Right(), new Up()).setTooltip(
          "Opens the underlying Ecore model in the tree strucure editor.");
        
        // The part A update runs before the genmodel editor is opened and the key strokes follow,
        // all within one compound entry.
        addStep(partA("10 Add myzilla.genmodel"),new OpenEditor("/org.myzilla.model/model/myzilla.genmodel"), new Right(), new Down(), new Right(), new Up()).setTooltip(
          "Creates a generator model that wraps the Ecore model\n" +
          "to specify additional properties for Java code generation.");
        
        // The explicit "Generate All" title replaces the title the compound would otherwise take
        // from OpenContextMenu. The six steps run in order, so the context menu is opened before
        // the two part A updates and the README editor.
        addStep("Generate All", new OpenContextMenu(5), partA("11 Add launch config"),partA("12 Show runtime instructions"), new OpenEditor("/org.myzilla.model/model/README.txt", 5), new Home()).setTooltip("Generates the model, the edit and the editor plugin.");
       	  
        // A single step is registered as itself rather than wrapped, so its own log output is kept
        // when it executes, unlike the steps inside a compound.
        addStep(new RunLaunchConfig("Runtime Workspace"));

        addStep(new OpenEditor("/org.myzilla.model.edit/src/org/myzilla/provider/ClassificationItemProvider.java", 151));
        // While this entry is the next step, the trim widget shows its tooltip, before the update
        // actually runs.
        addStep(partA("13 Change ItemProviders")).setTooltip(
          "The generated item providers need some polishing.\n" +
          "The next step will remove the type name from the element label texts.\n" +
          "It will also replace the generated default icons to a nicer set of images.");
        addStep(new RunLaunchConfig("Runtime Workspace")).setTooltip(
          "The next step will launch the runtime workspace again.\n" +
          "There you can check the result of the changes.");

        // Part B starts here. Each following entry pairs one storage update folder with an
        // OpenEditor and a Home step, which run in that order inside the compound.
        addStep(partB("01 Create Storage Layer"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/util/Bean.java", 19), new Home()).setTooltip(
            "Now you're going to create a flexible storage layer for the Myzilla application.");
      
        addStep(partB("02 Storage.java"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 22), new Home());
        
        addStep(partB("03 resourceSet"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 24), new Home());
        addStep(partB("04 getResourceSet()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 30), new Home());
        addStep(partB("05 dispose()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 40), new Home());
        addStep(partB("06 getResource()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 45), new Home());
        addStep(partB("07 properties"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 26), new Home());
        addStep(partB("08 getters and setters"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 36), new Home());
        addStep(partB("09 rollback()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/Storage.java", 93), new Home());

        // The same pattern continues for a second source file. The folder names carry on the part
        // B numbering, so the update folders are applied in ascending order.
        addStep(partB("10 FileSystemStorage.java"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/FileSystemStorage.java", 27), new Home());
        
        addStep(partB("11 createResourceSet()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/FileSystemStorage.java", 54), new Home());
        
        addStep(partB("12 setDirty()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/FileSystemStorage.java", 59), new Home());
        addStep(partB("13 getURI()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/FileSystemStorage.java", 47), new Home());
        addStep(partB("14 commit()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/FileSystemStorage.java", 41), new Home());

        addStep(partB("15 Create Importer"),
          new OpenEditor("/org.myzilla.model.importer/src/org/myzilla/model/importer/BugzillaImporter.java", 75), new Home());

        // The console view is activated right after the importer launch starts, inside the same
        // compound.
        addStep(new RunLaunchConfig("Bugzilla Importer"),new ActivateView("org.eclipse.ui.console.ConsoleView")).setTooltip(
          "The next step will execute the importer.");

        // Part C starts with a compound, and the entries after it each open a single editor with
        // only a tooltip and no workspace update.
        addStep(partC("01 Create application"),
          new OpenEditor("/org.myzilla.app/src/org/myzilla/app/bundle/Activator.java", 48), new Home()).setTooltip(
            "The next step will create the entire user interface of the Myzilla application.");
          
        addStep(new OpenEditor("/org.myzilla.app/src/org/myzilla/app/rcp/Perspective.java", 21), new Home()).setTooltip(
          "Have a look at the user interface,\n" +
          "which consists of a perspective with two view parts.");

        addStep(new OpenEditor("/org.myzilla.app/src/org/myzilla/app/MyzillaNavigatorView.java", 62), new Home()).setTooltip(
          "The 'Navigator' view at the left side shows a tree viewer.");

        addStep(new OpenEditor("/org.myzilla.app/src/org/myzilla/app/MyzillaDetailsView.java", 106), new Home()).setTooltip(
          "The 'Details' view at the right side has been designed with Window Builder\n" +
          "and uses EMF databinding to bind the widgets to the model.");

        addStep(new RunLaunchConfig("Myzilla Application")).setTooltip(
          "The next step will launch the Myzilla RCP application\n" +
          "with the data that has been imported into the file system storage.");

        // Part D starts here. Its folder names jump from 13 to 20 below, and each name must still
        // match an existing folder under steps/d or construction exits.
        addStep(partD("01 Create server"), new OpenEditor("/org.myzilla.server/config/cdo-server.xml", 10), new Home());
        
        addStep(new RunLaunchConfig("Myzilla Server"),new ActivateView("org.eclipse.ui.console.ConsoleView")).setTooltip(
          "The next step will start the CDO server in the console.");

        addStep(partD("02 CDOStorage.java"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 37), new Home()).setTooltip(
            "The next steps will create a storage implementation based on CDO.");

        addStep(partD("03 connector"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 43), new Home());
        addStep(partD("04 session"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 51), new Home());
        addStep(partD("05 transaction"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 55), new Home());
        addStep(partD("06 change subscriptions"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 56), new Home());
        addStep(partD("07 setDirty()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 62), new Home());
        addStep(partD("08 realtime"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 71), new Home());
        addStep(partD("09 createResourceSet()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 95), new Home());
        addStep(partD("10 getURI()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 88), new Home());
        addStep(partD("11 commit()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 84), new Home());
        addStep(partD("12 dispose()"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 82), new Home());
        addStep(partD("13 standalone"),
          new OpenEditor("/org.myzilla.storage/src/org/myzilla/storage/CDOStorage.java", 125), new Home());
        
        // Two consecutive entries open the same genmodel. The first applies the part D migration,
        // and the second reopens it under an explicit title before running its key strokes and
        // context menu.
        addStep(partD("20 Migrate genmodel"), new OpenEditor("/org.myzilla.model/model/myzilla.genmodel"));	

      	addStep("Regenerate for CDO", new OpenEditor("/org.myzilla.model/model/myzilla.genmodel"), new Home(), new Up(), new OpenContextMenu(5)).setTooltip(
          "The next step will regenerate the model for CDO.");

      	// The importer source is opened one entry before the part D adjustment is applied, so
      	// moving forward shows the file first and changes it on the next step.
      	addStep(new OpenEditor("/org.myzilla.model.importer/src/org/myzilla/model/importer/BugzillaImporter.java", 75), new Home());
      	addStep(partD("21 Adjust Importer"));	

      	addStep(new RunLaunchConfig("Bugzilla Importer"),new ActivateView("org.eclipse.ui.console.ConsoleView")).setTooltip(
          "The next step will execute the importer again,\n" +
          "ow targeting the running CDO server.");

        // Follows the same order as the importer: the editor is opened first and the adjustment
        // comes in the next entry.
        addStep(new OpenEditor("/org.myzilla.app/src/org/myzilla/app/bundle/Activator.java", 48), new Home()).setTooltip(
          "The next step will adjust the Myzilla application to load the model from CDO.");
        addStep(partD("22 Adjust application"));	

      	  // The same launch configuration appears twice in one compound. CompoundStep calls
      	  // execute on each in turn, and Step.execute catches its own exceptions, so a failure in
      	  // the first launch does not skip the second.
      	  addStep(new RunLaunchConfig("Myzilla Application"), new RunLaunchConfig("Myzilla Application")).setTooltip(
          "The next step will launch two instances of the Myzilla RCP application\n" +
          "with the data that has been imported into the CDO server.\n" +
          "Don't forget to test the real-time shared editing mode in the Navigator view menu!");
}
    // dump runs for every stage. It prints each registered title except the one at index 0,
    // followed by a separator line.
    dump();
  }
}
