package com.lt.plugin.contact.model;

import com.lt.plugin.IPluginModel;

import java.util.ArrayList;

public class ContactList extends ArrayList<ContactInfo> implements IPluginModel {
}
