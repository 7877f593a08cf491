package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.utility.Point3D;

/**
 * Questa classe serve al calcolo d'intersezione tra sfere. 
 * <br>L'algoritmo di collision detection utilizzato è il seguente:
 * <br>(x1-x)^2 + (y1-y)^2 + (z1-z)^2 <= r^2, 
 * <br>Dove x, y e z sono i punti che riguardano la sfera che si sta controllando.
 */
public final class BSphere extends BoundingVolume {

	private static final long serialVersionUID = 1L;
	
	//raggio
	public  float ray;
	/**
	 * This is the reference radius; the scale factor and the effective radius are both derived
	 * from it.
	 */
	public  float startRay; //unita di misura per dimensionare in baso a Scale
	

	
	
	public BSphere() {
		super();
		ray = 1.0f;
		startRay = 1.0f;
		//geometria prestabilita
		this.boundGeom = sphereGeom;
	}
	
	
	
	/**
	 * Crea una sfera avente il raggio fornito. 
	 * @param ray raggio
	 */
	public BSphere(float ray){
		super();
		this.ray = ray;
		startRay = ray;
		//geometria prestabilita
		this.boundGeom = sphereGeom;
		
		//dimensiono il bound con una trasformazione di scala
		transformations[0] = new Scale(true, ray, ray, ray);
	}
	
	/**
	 * Crea una sfera avente il raggio fornito, collegata a parent. 
	 * @param ray raggio
	 */
	public BSphere(int type, String name, float ray){
		super(type, name);
		this.ray = ray;
		startRay = ray;
		//geometria prestabilita
		this.boundGeom = sphereGeom;
		
		//dimensiono il bound con una trasformazione di scala
		transformations[0] = new Scale(true, ray, ray, ray);
	}
	
	/**
	 * Ridimensiona la sfera tramite la trasformazione di scala, in base al raggio iniziale.
	 */
	public final void resize(float ray){
		// This checks and clamps the current ray field, not the argument, so a non-positive
		// argument still passes through to scaleValue.
		if(this.ray <= 0) this.ray  = 0.1f;
		if(ray != this.ray){
			// The scale is relative to startRay and ray is not assigned here; the collision radius
			// changes only at the next update. Example: startRay 2 and resize(3) give a scale of
			// 1.5.
			float scaleValue = ray/startRay;
			if(transformations[0] != null) ((Scale)transformations[0]).setScale(scaleValue, scaleValue, scaleValue);
			else transformations[0] = new Scale(true, scaleValue, scaleValue, scaleValue);
		}
	}

	/**
	 * Aggiorna la posizione del volume di contenimento con la matrice del modello e ricalcola il raggio
	 * effettivo in base alla scala.
	 */
	@Override
	public final void update(float[] modelMatrix, float[] modelScale){
		super.update(modelMatrix);
		//calcolo il raggio effettivo
		if(modelScale[0] < 0.0f) modelScale[0] = Math.abs(modelScale[0]);
		// Only the x scale is used, so non-uniform scale produces a sphere sized by x alone.
		ray = startRay*(modelScale[0]);
	}
	
	/**
	 * Funzione principale di controllo della collisione.
	 * @param bVolume volume di contenimento col quale effettuare il calcolo di collisione.
	 */
	@Override
	public final boolean intersect(BoundingVolume bVolume){

		//controllo se si sta controllando un vero e proprio bSphere
		if(bVolume instanceof BSphere){
			//c'e' collisione se la distanza tra i centri e' minore della somma dei raggi
			return Point3D.getDistanceFrom(this.finalPosition, bVolume.finalPosition) < (this.ray + ((BSphere)bVolume).ray);
		}
		if(bVolume instanceof BBox){
			BBox bB = (BBox) bVolume;
			// This sums the squared per-axis distance from the centre to the box, clamped per
			// axis; axes where the centre lies inside add 0.
			float distCtr = 0;
			
			//trovo la coordinata x sulla quale giace il punto più vicino alla sfera, prendendolo tra i due coordinata x (min x e mx x) del contenitore
			float minX = bB.finalPosition[0] - bB.xExtent;
			float maxX = bB.finalPosition[0] + bB.xExtent; 
			if(finalPosition[0] < minX) {
				float d = minX - finalPosition[0];
				distCtr += d * d; 
			}
			else if(finalPosition[0] > maxX) {
				float d = maxX - finalPosition[0];
				distCtr += d * d; 
			}
			
			//trovo la coordinata y sulla quale giace il punto più vicino alla sfera, prendendolo tra i due coordinata y (min y e mx y) del contenitore
			float minY = bB.finalPosition[1] - bB.yExtent;
			float maxY = bB.finalPosition[1] + bB.yExtent; 
			if(finalPosition[1] < minY) {
				float d = minY - finalPosition[1];
				distCtr += d * d; 
			}
			else if(finalPosition[1] > maxY) {
				float d = maxY - finalPosition[1];
				distCtr += d * d; 
			}
			
			//trovo la coordinata z sulla quale giace il punto più vicino alla sfera, prendendolo tra i due coordinata z (min z e mx z) del contenitore
			float minZ = bB.finalPosition[2] - bB.zExtent;
			float maxZ = bB.finalPosition[2] + bB.zExtent; 
			if(finalPosition[2] < minZ) {
				float d = minZ - finalPosition[2];
				distCtr += d * d; 
			}
			else if(finalPosition[2] > maxZ) {
				// The operand order differs from the other axes, but the value is squared, so the
				// result is the same.
				float d = finalPosition[2] - maxZ;
				distCtr += d * d; 
			}
			
			//confronto la distanza minima dal centro trovata con il raggio di sphere, se è inferiore c'è collisione
			return distCtr <= ray*ray;	
		}
		// Only x and y are tested, so the quad is treated as a rectangle with no z extent.
		if(bVolume instanceof BQuad){
			BQuad bQ = (BQuad) bVolume;
			float distCtr = 0;
			
			//trovo la coordinata x sulla quale giace il punto più vicino alla sfera, prendendolo tra i due coordinata x (min x e mx x) del contenitore
			float minX = bQ.finalPosition[0] - bQ.xExtent;
			float maxX = bQ.finalPosition[0] + bQ.xExtent; 
			if(finalPosition[0] < minX) {
				float d = minX - finalPosition[0];
				distCtr += d * d; 
			}
			else if(finalPosition[0] > maxX) {
				float d = maxX - finalPosition[0];
				distCtr += d * d; 
			}
			
			//trovo la coordinata y sulla quale giace il punto più vicino alla sfera, prendendolo tra i due coordinata y (min y e mx y) del contenitore
			float minY = bQ.finalPosition[1] - bQ.yExtent;
			float maxY = bQ.finalPosition[1] + bQ.yExtent; 
			if(finalPosition[1] < minY) {
				float d = minY - finalPosition[1];
				distCtr += d * d; 
			}
			else if(finalPosition[1] > maxY) {
				float d = maxY - finalPosition[1];
				distCtr += d * d; 
			}
			
			
			//confronto la distanza minima dal centro trovata con il raggio di sphere, se è inferiore c'è collisione
			return distCtr <= ray*ray;	
		}

		//triangoli e segmenti sono controllati all'interno degli oggetti
		if((bVolume instanceof BTriangle) || (bVolume instanceof BSegment) || (bVolume instanceof BPoint)){
			// Delegated because those classes implement the sphere test themselves.
			return bVolume.intersect(this);
		}
		
		
		
		//in questo caso non posso fare selezione
		return false;
	}
	

	//GET e SET
	
	public final float getRay() {
		return ray;
	}
	
	public final float getStartRay() {
		return startRay;
	}
	
}
