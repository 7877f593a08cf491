package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

/**
 * BTriangle -> rappresenta un triangolo sotto forma di bounding nello spazio.
 *
 */
public class BTriangle extends BoundingVolume{
	
	private static final long serialVersionUID = 1L;
	
	//punti in input del triangolo
	private float[] startP0, startP1, startP2;

	//punti considerando le trasformazioni
	public float[] p0;
	public float[] p1;
	public float[] p2;
	
	//segmenti che formano i lati del triangolo
	protected BSegment p0p1; //lato da p0 a p1
	protected BSegment p1p2; //lato da p1 a p2
	protected BSegment p2p0; //lato da p2 a p0
	
	//calcolo spazio esterno
	protected BPoint sphereCenter; //punto della sfera che dovrà essere controllato per verificare se è all'interno del triangolo
	

	/**
	 * Crea un triangolo. Viene creato un bound di una sola faccia.
	 */
	public BTriangle(int type, String name, float[] p0, float[] p1, float[] p2){
		super(type, name);
		
		startP0 = new float[4];
		startP0[0] =  p0[0];
		startP0[1] = p0[1];
		startP0[2] = p0[2];
		startP0[3] = 1.0f;
		
		startP1 = new float[4];
		startP1[0] =  p1[0];
		startP1[1] = p1[1];
		startP1[2] = p1[2];
		startP1[3] = 1.0f;
		
		startP2 = new float[4];
		startP2[0] =  p2[0];
		startP2[1] = p2[1];
		startP2[2] = p2[2];
		startP2[3] = 1.0f;

		//punti finali da trasformare
		this.p0 = new float[4];
		this.p0[0] =  p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
		this.p0[3] = 1.0f;
		
		this.p1 = new float[4];
		this.p1[0] =  p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
		this.p1[3] = 1.0f;
		
		this.p2 = new float[4];
		this.p2[0] =  p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
		this.p2[3] = 1.0f;
		
		//inizio a creare i segmenti
		p0p1 = new BSegment(0, "none",  this.p1);
		p0p1.finalPosition[0] = this.p0[0];
		p0p1.finalPosition[1] = this.p0[1];
		p0p1.finalPosition[2] = this.p0[2];
		
		p1p2 = new BSegment(0, "none", this.p2);
		p1p2.finalPosition[0] = this.p1[0];
		p1p2.finalPosition[1] = this.p1[1];
		p1p2.finalPosition[2] = this.p1[2];
		
		p2p0 = new BSegment(-1, "none", this.p0);
		p2p0.finalPosition[0] = this.p2[0];
		p2p0.finalPosition[1] = this.p2[1];
		p2p0.finalPosition[2] = this.p2[2];
		
		// This is a reusable scratch point; it is overwritten on every sphere test, so the method
		// is not re-entrant.
		sphereCenter = new BPoint(-1, "none");
	}		
	
	
	@Override
	public void update(float[] modelMatrix, float[] modelScale){
		//trasformo il volume di contenimento
		super.update(modelMatrix);
		//trasformo i punti dei vertici
		Matrix.multiplyMV(p0, 0, modelMatrix, 0, startP0, 0);
		Matrix.multiplyMV(p1, 0, modelMatrix, 0, startP1, 0);
		Matrix.multiplyMV(p2, 0, modelMatrix, 0, startP2, 0);
		//trasformo i segmenti
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		p0p1.finalPointB[0] = p1[0];
		p0p1.finalPointB[1] = p1[1];
		p0p1.finalPointB[2] = p1[2];
			
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.finalPointB[0] = p2[0];
		p1p2.finalPointB[1] = p2[1];
		p1p2.finalPointB[2] = p2[2];
			
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.finalPointB[0] = p0[0];
		p2p0.finalPointB[1] = p0[1];
		p2p0.finalPointB[2] = p0[2];
		

	}

	
	@Override
	public boolean intersect(BoundingVolume bVolume) {
		if(bVolume instanceof BSphere){
			//per controllare se c'è intersezione tra il triangolo e la sfera bisogna guardare alcuni fattori.
			//1-controllare se uno dei segmenti del triangolo tocca la sfera, se lo tocca c'è intersezione
			//2-controllare se il centro della sfera tocca il triangolo (questo vorrebbe dire che la sfera è all'interno del triangolo)
			
			//1
			if(p0p1.intersect(bVolume)) return true;
			//1
			if(p1p2.intersect(bVolume)) return true;
			//1
			if(p2p0.intersect(bVolume)) return true;
			
			
			//2 (questa parte è a carico del BPoint)
			sphereCenter.finalPosition[0] = bVolume.finalPosition[0];
			sphereCenter.finalPosition[1] = bVolume.finalPosition[1];
			sphereCenter.finalPosition[2] = bVolume.finalPosition[2];
			// This only catches spheres whose centre lies inside the triangle, as judged by
			// BPoint; a sphere touching the face away from the edges and centre is missed.
			if(sphereCenter.intersect(this)) return true;
			
			return false;
		}
		
		//delego il controllo all'oggetto BPoint e BRay
		if((bVolume instanceof BPoint) || (bVolume instanceof BRay)){
			// Delegated to avoid writing the ray and point tests twice; BRay and BPoint do not
			// delegate back, so there is no loop.
			return bVolume.intersect(this);
		}
		
		//il triangolo non può fare controllo di selezione con bss o bbox
		return false;
	}

	/**
	 * Only the transformed vertex is changed; startP0 and the edge segments keep their old values,
	 * and the next update overwrites this change.
	 */
	public void setP0(float[] p0){
		this.p0[0] = p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
	}
	
	public void setP1(float[] p1){
		this.p1[0] = p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
	}

	public void setP2(float[] p2){
		this.p2[0] = p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
	}
	
	/**
	 * This resets the start points, transformed points and edges together, so the triangle stays
	 * consistent until the next update.
	 */
	public void setP0P1P2(float[] p0, float[] p1, float[] p2){
		startP0[0] = p0[0];
		startP0[1] = p0[1];
		startP0[2] = p0[2];
		startP1[0] = p1[0];
		startP1[1] = p1[1];
		startP1[2] = p1[2];
		startP2[0] = p2[0];
		startP2[1] = p2[1];
		startP2[2] = p2[2];
		
		this.p0[0] = p0[0];
		this.p0[1] = p0[1];
		this.p0[2] = p0[2];
		this.p1[0] = p1[0];
		this.p1[1] = p1[1];
		this.p1[2] = p1[2];
		this.p2[0] = p2[0];
		this.p2[1] = p2[1];
		this.p2[2] = p2[2];
		
		p0p1.finalPosition[0] = p0[0];
		p0p1.finalPosition[1] = p0[1];
		p0p1.finalPosition[2] = p0[2];
		p0p1.setPointB(p1);
		
		p1p2.finalPosition[0] = p1[0];
		p1p2.finalPosition[1] = p1[1];
		p1p2.finalPosition[2] = p1[2];
		p1p2.setPointB(p2);
		
		p2p0.finalPosition[0] = p2[0];
		p2p0.finalPosition[1] = p2[1];
		p2p0.finalPosition[2] = p2[2];
		p2p0.setPointB(p0);
	}
}
