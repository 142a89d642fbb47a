/*
 * Reads an export file line by line and builds classifications, products and components under a
 * Myzilla root. Classifications and products are created once per name and cached in the maps, so
 * later lines that repeat a name reuse the existing element, while every accepted line adds a new
 * component. main imports into the default file storage, saves it and disposes it.
 */
package org.myzilla.model.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.myzilla.Classification;
import org.myzilla.Component;
import org.myzilla.Myzilla;
import org.myzilla.MyzillaFactory;
import org.myzilla.Product;
import org.myzilla.storage.FileSystemStorage;
import org.myzilla.storage.Storage;

/**
 * Imports a tab separated Bugzilla export into a Myzilla storage.
 * Each line names a classification, a product and a component.
 */
public class BugzillaImporter
{
  private final Map<String, Classification> classifications = new HashMap<String, Classification>();
  private final Map<String, Product> products = new HashMap<String, Product>();

  private final Myzilla myzilla;

  public BugzillaImporter(Myzilla myzilla)
  {
    this.myzilla = myzilla;
  }

  public void importFile(File file) throws IOException
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file)))
    {
      for (String line; (line = reader.readLine()) != null;)
      {
        String[] fields = line.split("\t");
        // Lines without exactly three tab-separated fields are skipped silently. "A\tB\tC" adds
        // component C to product B in classification A, while "A\tB\t" splits into two fields,
        // since split drops trailing empty strings, and is skipped.
        if (fields.length == 3)
        {
          Classification classification = getClassification(fields[0]);
          Product product = getProduct(classification, fields[1]);
          Component component = MyzillaFactory.eINSTANCE.createComponent();
          component.setName(fields[2]);
          product.getComponents().add(component);
        }
      }
    }
  }

  private Classification getClassification(String name)
  {
    // computeIfAbsent creates and attaches the classification only for the first line that names
    // it.
    return classifications.computeIfAbsent(name, key -> {
      Classification classification = MyzillaFactory.eINSTANCE.createClassification();
      classification.setName(key);
      myzilla.getClassifications().add(classification);
      return classification;
    });
  }

  private Product getProduct(Classification classification, String name)
  {
    // The new product is added to the classification of the line that first names it.
    return products.computeIfAbsent(name, key -> {
      Product product = MyzillaFactory.eINSTANCE.createProduct();
      product.setName(key);
      classification.getProducts().add(product);
      return product;
    });
  }

  public static void main(String[] args) throws IOException
  {
    // The default storage uses myzilla.xmi in the user's home folder. If that file cannot be
    // loaded, the storage starts from an empty Myzilla.
    Storage storage = new FileSystemStorage();
    try
    {
      new BugzillaImporter(storage.getMyzilla()).importFile(new File(args[0]));
      storage.save();
    }
    finally
    {
      // Runs even when the import or the save fails.
      storage.dispose();
    }
  }
}
