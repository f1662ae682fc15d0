/*
 * Maps build metadata fields to the keys under which they appear in a manifest, pairing each key
 * with a short Portuguese label and description for display.
 */
package com.galdevex.ajili.shared;

/**
 * Attributos de informação do build
 */
public enum BuildAttribute {

	TRIGGERED_BY("Triggered-By","Responsável pelo disparo","Usuário que solicitou o build"),
	PROJECT("Title", "Nome","Nome do componente"),
	BUILD_TIMESTAMP("Build-Timestamp", "Horário do build", "Horário em que foi criado o build."),
	GIT_SHA("Git-Sha", "SHA", "Chave SHA da versão no Git."),
	GIT_REF("Git-Ref", "Ref" ,"Realease/Tag do GitHub associada a versão do build."),
	GIT_TAG("Git-Tag", "Tag", "Tag no Git associada a versão do build"),
	GIT_BRANCH("Git-Branch", "Branch","Branch no Git associada a versão do build"),
	JDK("Jdk","JDK","Versão do compilador Java usado no build."),
	OS("OS","OS","Sistema operaciona usado no build."),
	BUILT_BY("Built-By","OS User","Usuário utilizado para o build."),
	HOSTNAME("Hostname","Hostname","Hostname da máquina utilizada na compilação.");
	
	/**
	 * Header key as written in the manifest, e.g. Git-Sha or Build-Timestamp; a manifest lookup
	 * needs this key rather than name, since the two differ for most constants, e.g. PROJECT's key
	 * is Title but its name is Nome.
	 */
	private final String manifestAttribute;
	private final String name;
	private final String description;
	
	private BuildAttribute(String manifestAttribute, String name, String description) { 
		this.manifestAttribute = manifestAttribute;
		this.name = name;
		this.description = description;
	}
	
	public String getManifestAttribute() {
		return this.manifestAttribute;
	} 
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
}
